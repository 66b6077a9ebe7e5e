/*
 * Each constructor leads to the six-argument one, which stores dayMode and then lays the dialog
 * out in build(). The resource-id constructors turn each id into text first, with 0 becoming null.
 * build() adds the title only when it is non-empty and the cancel button only when its text is
 * non-null; the message and confirm button are always added. The five listener interfaces add
 * nothing to ConfirmListener, and the five setters all write one field, so the last call wins.
 * adjustWindow and its five aliases set the window to 80% of the screen width.
 */
package com.tormelin.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with an optional title and a cancel and/or a confirm button, in day or night
 * colours. The buttons dismiss it and report to the listener (the isSel flag is false: the dialog
 * has no check box).
 */
public class ConfirmDialog extends Dialog {

    /** Reports the button pressed. */
    public interface ConfirmListener {
        /**
         * This dialog always passes false.
         */
        void onConfirm(boolean isSel);

        /**
         * The no-op default lets a listener implement only onConfirm.
         */
        default void onCancel() {
        }
    }

    /**
     * This interface and the three below are empty subtypes, so any of them can be passed to any
     * setter.
     */
    public interface Listener extends ConfirmListener {
    }

    public interface ClickListener extends ConfirmListener {
    }

    public interface OnDialogClickListener extends ConfirmListener {
    }

    public interface OnButtonClickListener extends ConfirmListener {
    }

    /**
     * The single field that every set...Listener method replaces.
     */
    private ConfirmListener listener;
    private final boolean dayMode;

    public ConfirmDialog(Context context, String title, String message, String cancel, String confirm, boolean dayMode) {
        super(context);
        // Must be set before build(), which reads it for every colour.
        this.dayMode = dayMode;
        build(title, message, cancel, confirm);
    }

    public ConfirmDialog(Context context, String message, String cancel, String confirm, boolean dayMode) {
        this(context, null, message, cancel, confirm, dayMode);
    }

    /**
     * Null cancel text means no cancel button; the colours are always the day ones.
     */
    public ConfirmDialog(Context context, String message, String confirm) {
        this(context, null, message, null, confirm, true);
    }

    /**
     * Each 0 id becomes null: no title, no cancel button, and null text for the message or
     * confirm.
     */
    public ConfirmDialog(Context context, int titleRes, int messageRes, int cancelRes, int confirmRes) {
        this(context, text(context, titleRes), text(context, messageRes), text(context, cancelRes), text(context, confirmRes), true);
    }

    public ConfirmDialog(Context context, int messageRes, int confirmRes) {
        this(context, null, text(context, messageRes), null, text(context, confirmRes), true);
    }

    /**
     * 0 stands for "no text" and maps to null instead of being looked up.
     */
    private static String text(Context context, int resId) {
        return resId == 0 ? null : context.getString(resId);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private TextView textView(String text, float sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void build(String title, String message, String cancel, String confirm) {
        // Must run before setContentView at the end of build().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Night mode uses translucent white text on the dark background set below.
        int textColor = dayMode ? Color.parseColor("#333333") : Color.parseColor("#b3ffffff");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dayMode ? Color.WHITE : Color.parseColor("#2b2b2b"));
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);
        // isEmpty skips both null and "" titles. The cancel check below tests only null, so an
        // empty cancel text still adds a blank button.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = textView(title, 17, textColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, dp(10));
            root.addView(titleView);
        }
        root.addView(textView(message, 15, textColor));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setPadding(0, dp(16), 0, 0);
        if (cancel != null) {
            TextView cancelView = textView(cancel, 15, Color.parseColor("#999999"));
            cancelView.setOnClickListener(v -> {
                // The dialog is dismissed first, then the listener is told.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            });
            buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(40), 1));
        }
        // The confirm button is always added, even with null text.
        TextView confirmView = textView(confirm, 15, Color.parseColor("#ff4141"));
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(false);
            }
        });
        // With a cancel button the two share the row at weight 1 each; alone, confirm fills it.
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(40), 1));
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Leaves only the root's rounded background visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setOnDialogClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setOnButtonClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /** Sizes the window: 80% of the screen width, centred. */
    public void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 px wide gives a window 864 px wide.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * This method and the four below are aliases that only call adjustWindow.
     */
    public void applyLayout() {
        adjustWindow();
    }

    public void updateView() {
        adjustWindow();
    }

    public void updateLayout() {
        adjustWindow();
    }

    public void setupWindow() {
        adjustWindow();
    }

    public void setupViews() {
        adjustWindow();
    }
}
