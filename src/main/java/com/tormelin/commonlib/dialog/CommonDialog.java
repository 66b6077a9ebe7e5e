/*
 * Builds its whole layout in code: a vertical column holding the optional title, the content and a
 * button row, inside a frame with a white rounded background and a close mark overlaid at the top
 * end. The window background is made transparent so the rounded corners show. The listener and
 * autoDismiss are read only when a button is clicked, so their setters work after construction or
 * after show. The listener's default methods forward onLeftButtonClick to onButton1Click and
 * onRightButtonClick to onButton2Click, so an implementer can override either name.
 */
package com.tormelin.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog with an optional title, a content view, up to two buttons (left = button 1, right =
 * button 2; 0 = none) and an optional close mark. A button click reports to the listener and, with
 * auto dismiss on (the default), closes the dialog.
 */
public class CommonDialog extends Dialog {

    /** Button clicks; each gets the button's text resource. */
    public interface OnButtonClickListener {
        /**
         * Forwards to onButton1Click, so overriding either method handles the left button.
         */
        default void onLeftButtonClick(int buttonRes) {
            onButton1Click(buttonRes);
        }

        default void onButton1Click(int buttonRes) {
        }

        /**
         * Forwards to onButton2Click, as the left pair does.
         */
        default void onRightButtonClick(int buttonRes) {
            onButton2Click(buttonRes);
        }

        default void onButton2Click(int buttonRes) {
        }
    }

    /** AlertDialog builder (the app's styled dialogs), returning this type from chained calls. */
    public static class Builder extends AlertDialog.Builder {
        /**
         * Only the three setters below return this type; other inherited setters return
         * AlertDialog.Builder and end a chain of Builder calls.
         */
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            super.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }
    }

    /**
     * Null means a click only dismisses, if autoDismiss is on.
     */
    private OnButtonClickListener listener;
    private boolean autoDismiss = true;
    /**
     * Created hidden in the constructor; setCloseVisible shows it.
     */
    private final TextView closeView;

    public CommonDialog(Context context, int titleRes, View content, int button1Res, int button2Res) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        // A resource id of 0 means no title view is added.
        if (titleRes != 0) {
            TextView title = new TextView(context);
            title.setText(titleRes);
            title.setTextSize(17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.parseColor("#333333"));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 0, 0, dp(12));
            root.addView(title);
        }
        if (content != null) {
            // The content spans the full width and keeps its own height.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, dp(16), 0, 0);
        // Each button gets weight 1, so a single button fills the row and two split it evenly; a 0
        // resource adds none.
        addButton(buttons, button1Res, Color.parseColor("#999999"), true);
        addButton(buttons, button2Res, Color.parseColor("#ff4141"), false);
        root.addView(buttons);
        FrameLayout frame = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        frame.setBackground(bg);
        frame.addView(root);
        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextSize(20);
        closeView.setTextColor(Color.parseColor("#999999"));
        closeView.setPadding(dp(10), dp(4), dp(10), dp(4));
        closeView.setVisibility(View.GONE);
        // The close mark dismisses without notifying the listener, and it ignores autoDismiss.
        closeView.setOnClickListener(v -> dismiss());
        frame.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(frame);
        Window window = getWindow();
        if (window != null) {
            // Leaves only the frame's rounded white background visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The pixel result is truncated: 20 dp at density 2.0 gives 40 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void addButton(LinearLayout buttons, int textRes, int color, boolean left) {
        if (textRes == 0) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextSize(15);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        // The listener runs before the dismiss. It receives the text resource, so one listener can
        // tell buttons apart by their text.
        button.setOnClickListener(v -> {
            if (listener != null) {
                if (left) {
                    listener.onLeftButtonClick(textRes);
                } else {
                    listener.onRightButtonClick(textRes);
                }
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        // Width 0 with weight 1 shares the row; the height is fixed at 40 dp.
        buttons.addView(button, new LinearLayout.LayoutParams(0, dp(40), 1));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /** Whether a button click closes the dialog. */
    public void setAutoDismiss(boolean autoDismiss) {
        // With false, a button click only reports to the listener; the close mark still dismisses.
        this.autoDismiss = autoDismiss;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        setAutoDismiss(dismissOnClick);
    }

    public void setCloseVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden mark takes no space.
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
