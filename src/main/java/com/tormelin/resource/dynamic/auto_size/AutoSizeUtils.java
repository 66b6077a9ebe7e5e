/*
 * Rescales a view tree in place by the static densityScale and fontScale factors. It covers layout
 * params, minimum sizes, padding, backgrounds, foregrounds and image drawables, text size and line
 * spacing, and the corners and border of a RoundedImageView. Children are handled before their
 * parent. View tags record finished work so that repeated calls do not compound the scaling.
 * Layout params have their own tag, separate from the tag for the rest of the view.
 */
package com.tormelin.resource.dynamic.auto_size;

import android.annotation.SuppressLint;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.resource.dynamic.R;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class AutoSizeUtils {

    // Scale for dimensions; 0 or 1 means no scaling
    public static float densityScale;
    // Scale for text sizes; 0 or 1 means no scaling
    public static float fontScale;

    public static void applyAutoSize(View view, Rect paddingRect, Outline paddingCacheOutline, AutoSizeListener listener) {
        if (view == null) {
            return;
        }

        // Returning before the recursion skips the whole tree when no scaling is set.
        if (densityScale == 0 || densityScale == 1) {
            return;
        }

        // The check is by identity, which matches an autoboxed false. Such a view and its whole
        // subtree are left unscaled.
        if (view.getTag(R.id.tag_auto_size_disable) == Boolean.FALSE) {
            return;
        }

        // Recursion runs before this view's own done check. A child added later under a parent
        // that is already done still gets scaled on the next call.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyAutoSize(viewGroup.getChildAt(i), paddingRect, paddingCacheOutline, listener);
            }
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Params get their own tag because a view can have no params when it is first visited and
        // still be marked done. They are scaled on a later call once they exist.
        if(layoutParams != null && view.getTag(R.id.tag_auto_size_layout_params_done) != Boolean.TRUE) {
            LayoutParamsScaler.scale(layoutParams, densityScale);
            view.setTag(R.id.tag_auto_size_layout_params_done, true);
        }

        // Without this check a second call would multiply the sizes by the factor again.
        if (view.getTag(R.id.tag_auto_size_done) == Boolean.TRUE) {
            return;
        }

        // ConstraintLayout keeps its own minimum sizes, read and written through
        // getMinHeight/setMinHeight, so those are scaled instead of the View minimums.
        if (view instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;

            int minHeight = constraintLayout.getMinHeight();
            if (minHeight > 0) {
                constraintLayout.setMinHeight(scaleMinPixel(minHeight));
            }

            int minWidth = constraintLayout.getMinWidth();
            if (minWidth > 0) {
                constraintLayout.setMinWidth(scaleMinPixel(minWidth));
            }
        } else {
            int minHeight = view.getMinimumHeight();
            if (minHeight > 0) {
                view.setMinimumHeight(scaleMinPixel(minHeight));
            }

            int minWidth = view.getMinimumWidth();
            if (minWidth > 0) {
                view.setMinimumWidth(scaleMinPixel(minWidth));
            }
        }

        scalePadding(view);

        Drawable background = view.getBackground();
        if (background != null) {
            DrawableScaler.scale(background, densityScale, paddingRect, paddingCacheOutline);
        }
        DrawableScaler.scale(view.getForeground(), densityScale, paddingRect, paddingCacheOutline);

        if (view instanceof ImageView) {
            DrawableScaler.scale(((ImageView) view).getDrawable(), densityScale, paddingRect, paddingCacheOutline);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            if (textSize > 0) {
                // getTextSize returns pixels, so the result is set in px units to stop the display
                // density being applied a second time. Text uses fontScale, not densityScale.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(textSize));
            }

            float lineSpacingExtra = textView.getLineSpacingExtra();
            if (lineSpacingExtra != 0) {
                textView.setLineSpacing(scaleDensity(lineSpacingExtra), textView.getLineSpacingMultiplier());
            }
        } else if (view instanceof RoundedImageView) {
            RoundedImageView roundedImageView = (RoundedImageView)view;
            float leftTopCornerRadius = roundedImageView.getCornerRadius(0);
            float rightTopCornerRadius = roundedImageView.getCornerRadius(1);
            float leftBottomCornerRadius = roundedImageView.getCornerRadius(3);
            float rightBottomCornerRadius = roundedImageView.getCornerRadius(2);

            // The radii are read at indexes 0, 1, 3 and 2 and passed to the setter in that order.
            // The setter is skipped when all four are zero.
            if (leftTopCornerRadius != 0 ||
                    rightTopCornerRadius != 0 ||
                    leftBottomCornerRadius != 0 ||
                    rightBottomCornerRadius != 0) {
                roundedImageView.setCornerRadius(densityScale * leftTopCornerRadius,
                        densityScale * rightTopCornerRadius,
                        densityScale * leftBottomCornerRadius,
                        densityScale *  rightBottomCornerRadius);
            }

            float borderWidth = roundedImageView.getBorderWidth();
            if (borderWidth > 0) {
                roundedImageView.setBorderWidth(borderWidth * densityScale);
            }
        }

        // The listener runs once per view, after that view's own scaling and before it is tagged
        // done.
        if (listener != null) {
            listener.onAutoSize(view);
        }

        view.setTag(R.id.tag_auto_size_done, true);
    }

    /**
     * Each side is rounded on its own; for example, 10 px at scale 0.96 gives (int)(9.6 + 0.5) =
     * 10. When the view uses relative padding, start and end are scaled and written back with
     * setPaddingRelative so its RTL handling is kept.
     */
    @SuppressLint("NewApi")
    private static void scalePadding(View view) {
        int paddingLeft = scaleRounded(view.getPaddingLeft());
        int paddingRight = scaleRounded(view.getPaddingRight());
        int paddingTop = scaleRounded(view.getPaddingTop());
        int paddingBottom = scaleRounded(view.getPaddingBottom());

        boolean isRtl = view.isPaddingRelative();

        int paddingStart = isRtl ? scaleRounded(view.getPaddingStart()) : paddingLeft;
        int paddingEnd = isRtl ? scaleRounded(view.getPaddingEnd()) : paddingRight;

        // If every scaled side is zero, the view is left untouched.
        if (paddingStart != 0
                || paddingRight != 0
                || paddingLeft != 0
                || paddingEnd != 0
                || paddingTop != 0
                || paddingBottom != 0) {
            if (isRtl) {
                view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            } else {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    // Positive sizes never shrink below one pixel
    public static int scaleMinPixel(int minPixel) {
        // Example: a 1 px minimum at scale 0.4 rounds to (int)(0.4 + 0.5) = 0, and Math.max lifts
        // it back to 1. Zero or negative values are returned unchanged.
        if (densityScale == 0 || densityScale == 1) {
            return minPixel;
        }

        return minPixel > 0 ? Math.max(1, scaleRounded(minPixel)) : minPixel;
    }

    /**
     * A factor of 0 (never loaded) or 1 returns the value unchanged; any other factor multiplies
     * it with no rounding.
     */
    public static float scaleDensity(float value) {
        if (densityScale == 0 || densityScale == 1) {
            return value;
        }

        return value * densityScale;
    }

    public static float scaleFont(float value) {
        if (fontScale == 0 || fontScale == 1) {
            return value;
        }

        return value * fontScale;
    }

    /**
     * Adds 0.5 and truncates, which rounds half up for non-negative values: 25 px at 0.9 is 22.5,
     * giving 23. Unlike the helpers above it has no 0/1 guard, so a factor of 0 yields 0.
     * applyAutoSize only reaches it after its own guard.
     */
    public static int scaleRounded(int value) {
        return (int) (value * densityScale + 0.5f);
    }
}
