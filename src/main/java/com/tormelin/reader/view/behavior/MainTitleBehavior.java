/*
 * Slides and fades the title view in step with the header view (id header). Whenever the header
 * moves, the title's Y and alpha are set from the fraction of the header's translation over the
 * shelf_title_header_offset dimension, so the title is hidden above at translation 0 and fully
 * shown at the offset.
 */
package com.tormelin.reader.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jr.cdxs.ereader.R;

public class MainTitleBehavior extends CoordinatorLayout.Behavior<View> {

    private Context context;

    public MainTitleBehavior() {}

    /**
     * The XML constructor keeps the context that the dimension lookups need; the no-argument
     * constructor leaves it null.
     */
    public MainTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderView(dependency);
    }

    private boolean isHeaderView(View dependency) {
        return dependency != null && dependency.getId() == R.id.header;
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, final View dependency) {
        // Example: fraction 0.5 with a title height of 100 places the title at y = -50 with alpha
        // 0.5; fraction 1 gives y = 0 and full opacity.
        float fraction = (dependency.getTranslationY() / getHeaderOffset());
        child.setY(-(1-fraction) * getTitleHeight());
        child.setAlpha(fraction);
        return true;
    }

    private int getHeaderOffset() {
        return context.getResources().getDimensionPixelOffset(R.dimen.shelf_title_header_offset);
    }

    private int getTitleHeight() {
        return context.getResources().getDimensionPixelOffset(R.dimen.shelf_title_height);
    }

}
