package com.tormelin.reader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.resource.dynamic.auto_size.AutoSizeListener;
import com.tormelin.resource.dynamic.auto_size.AutoSizeUtils;

/**
 * The app's step of the auto-size pass: the built-in pass leaves a TextView's compound drawables
 * and their padding as they are; this scales them by the same density scale.
 */
class CompoundDrawableAutoSizer implements AutoSizeListener {
    @Override
    public void onAutoSize(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        int padding = textView.getCompoundDrawablePadding();
        if (padding > 0) {
            textView.setCompoundDrawablePadding(AutoSizeUtils.scaleRounded(padding));
        }
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        boolean scaled = false;
        for (Drawable d : drawables) {
            if (d != null && !d.getBounds().isEmpty()) {
                d.setBounds(0, 0, AutoSizeUtils.scaleRounded(d.getBounds().width()), AutoSizeUtils.scaleRounded(d.getBounds().height()));
                scaled = true;
            }
        }
        if (scaled) {
            textView.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
