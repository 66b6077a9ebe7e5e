package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tormelin.commonlib.utils.DimenUtils;

/**
 * A tip bubble: the text on a rounded box, with an arrow on top pointing at the anchor view.
 * Day and night boxes differ in colour; the arrow can be moved along the top or hidden.
 */
public class TipPopup extends PopupWindow {
    private static final int DAY_BG = Color.parseColor("#393939");
    private static final int NIGHT_BG = Color.parseColor("#2c2c2c");

    private final LinearLayout root;
    protected final TextView textView;
    private final ImageView arrow;
    private int boxColor;
    private int cornerRadius = DimenUtils.dp2px(4f);
    private int arrowOffset;
    /** 0 left, 1 centre, 2 right. */
    private int arrowPosition;
    private boolean dim = true;

    public TipPopup(Context context, String text) {
        this(context, text, true);
    }

    public TipPopup(Context context, String text, boolean dayMode) {
        super(context);
        boxColor = dayMode ? DAY_BG : NIGHT_BG;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        arrow = new ImageView(context);
        root.addView(arrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        int pad = DimenUtils.dp2px(10f);
        textView.setPadding(pad, pad, pad, pad);
        root.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(null);
        applyBox();
        setOnDismissListener(() -> dimActivity(false));
    }

    private void applyBox() {
        textView.setBackground(DrawableUtils.createRoundDrawable(textView.getContext(), boxColor, cornerRadius));
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        applyBox();
    }

    public void setDimEnabled(boolean dim) {
        this.dim = dim;
    }

    public void setDimBackground(boolean dim) {
        setDimEnabled(dim);
    }

    public void setShowArrow(boolean show) {
        arrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 0: the bubble with an arrow; other modes show the box alone. */
    public void setShowMode(int mode) {
        setShowArrow(mode == 0);
    }

    /** The arrow image and the box colour that matches it. */
    public void setArrowStyle(int drawableRes, int color) {
        Drawable d = ContextCompat.getDrawable(arrow.getContext(), drawableRes);
        arrow.setImageDrawable(d);
        boxColor = color;
        applyBox();
    }

    public void setArrowIcon(int drawableRes, int color) {
        setArrowStyle(drawableRes, color);
    }

    public void setArrowPosition(int position) {
        arrowPosition = position;
        layoutArrow();
    }

    public void setArrowGravity(int gravity) {
        setArrowPosition(gravity);
    }

    /** Distance of the arrow from its side. */
    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        layoutArrow();
    }

    public void setArrowMargin(int margin) {
        setArrowOffset(margin);
    }

    private void layoutArrow() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        lp.gravity = arrowPosition == 1 ? Gravity.CENTER_HORIZONTAL : arrowPosition == 2 ? Gravity.END : Gravity.START;
        lp.leftMargin = arrowPosition == 2 ? 0 : arrowOffset;
        lp.rightMargin = arrowPosition == 2 ? arrowOffset : 0;
        arrow.setLayoutParams(lp);
    }

    /** Shows below the anchor, moved by x and y. */
    public void showAtView(View anchor, int x, int y) {
        dimActivity(true);
        showAsDropDown(anchor, x, y);
    }

    public void show(View anchor, int x, int y) {
        showAtView(anchor, x, y);
    }

    /** Shows below the anchor, moved by x and y, with the arrow arrowOffset from the left. */
    public void showAtAnchor(View anchor, int x, int y, int arrowOffset) {
        setArrowOffset(arrowOffset);
        showAtView(anchor, x, y);
    }

    private void dimActivity(boolean on) {
        if (!dim) return;
        Activity a = ActivityUtils.getActivity(getContentView().getContext());
        if (a != null && !a.isFinishing()) new ActivityAlphaController(a).setAlpha(on ? 77 : 0);
    }
}
