/*
 * Applies one scale factor in place across a drawable tree, recursing into each child of layer and
 * state-list containers. Every other drawable type is left as it is. The same Rect and Outline are
 * passed down unchanged through each recursive call.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Scales the sizes inside a drawable: corner radii and fixed size of shape drawables, recursively
 * through layer and state lists. The Rect and Outline are scratch objects of the pass.
 */
final class DrawableScaler {
    private DrawableScaler() {
    }

    static void scale(Drawable drawable, float scale, Rect paddingRect, Outline outline) {
        if (drawable instanceof GradientDrawable) {
            // Mutated first so the scaled radii and size do not reach other drawables that share
            // this shape's constant state.
            GradientDrawable shape = (GradientDrawable) drawable.mutate();
            float[] radii = shape.getCornerRadii();
            if (radii != null) {
                for (int i = 0; i < radii.length; i++) {
                    // Every entry is multiplied, for example a radius of 8 at scale 1.5 becomes
                    // 12, and the array is set back on the shape.
                    radii[i] *= scale;
                }
                shape.setCornerRadii(radii);
            } else if (shape.getCornerRadius() > 0) {
                shape.setCornerRadius(shape.getCornerRadius() * scale);
            }
            // Both intrinsic dimensions must be positive; Math.round rounds half up, so 10 at
            // scale 1.25 becomes 13.
            if (shape.getIntrinsicWidth() > 0 && shape.getIntrinsicHeight() > 0) {
                shape.setSize(Math.round(shape.getIntrinsicWidth() * scale), Math.round(shape.getIntrinsicHeight() * scale));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                // The container itself is not mutated; each child shape is mutated when the
                // recursion reaches it.
                scale(layers.getDrawable(i), scale, paddingRect, outline);
            }
        } else if (drawable instanceof StateListDrawable) {
            StateListDrawable states = (StateListDrawable) drawable;
            for (int i = 0; i < states.getStateCount(); i++) {
                scale(states.getStateDrawable(i), scale, paddingRect, outline);
            }
        }
    }
}
