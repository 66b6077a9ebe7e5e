/*
 * Stand-in for SVGAPlayer's SVGAImageView (SVGAPlayer-Android 2.6.1, not served here): shows its
 * drawable as a still; startAnimation "plays" for one second (one step at the start and one at
 * the end) and then reports the end to its callback.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private static final long DURATION_MS = 1000;
    private SVGACallback callback;
    private boolean animating;
    private final Runnable finish = () -> {
        animating = false;
        if (callback != null) {
            callback.onStep(1, 1.0);
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        removeCallbacks(finish);
        animating = true;
        if (callback != null) {
            callback.onStep(0, 0.0);
        }
        postDelayed(finish, DURATION_MS);
    }

    public void stopAnimation() {
        removeCallbacks(finish);
        if (animating && callback != null) {
            callback.onPause();
        }
        animating = false;
    }
}
