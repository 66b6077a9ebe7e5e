/*
 * A blank View that measures to its suggested minimum size within the parent's limits and adds no
 * drawing of its own. resolveMeasuredSize applies the measure spec to each dimension in turn.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpaceView extends View {

    private static int resolveMeasuredSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST caps the minimum: a minimum of 40 with a limit of 24 gives 24, and with
                // a limit of 100 gives 40. EXACTLY takes the spec size even below the minimum.
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public SpaceView(Context context) {
        this(context, null);
    }

    public SpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SpaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // This four-argument View constructor exists only from API level 21.
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int width = resolveMeasuredSize(minimumWidth, widthMeasureSpec);
        int height = resolveMeasuredSize(minimumHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
