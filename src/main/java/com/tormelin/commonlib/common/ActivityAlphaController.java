package com.tormelin.commonlib.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/** Dims an activity under a popup with a black layer of the given alpha (0 clears it). */
public class ActivityAlphaController {
    private final Activity activity;

    public ActivityAlphaController(Activity activity) {
        this.activity = activity;
    }

    public void setAlpha(int alpha) {
        View decor = activity.getWindow().getDecorView();
        decor.setForeground(alpha <= 0 ? null : new ColorDrawable(Color.argb(Math.min(alpha, 255), 0, 0, 0)));
    }
}
