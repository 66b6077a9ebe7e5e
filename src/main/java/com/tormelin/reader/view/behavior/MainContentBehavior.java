/*
 * Positions the content view below the header view (id header) in a CoordinatorLayout.
 * layoutDependsOn makes CoordinatorLayout call onDependentViewChanged whenever the header moves,
 * and the content's Y is recomputed from the header's translation relative to the
 * shelf_title_offset dimension. The header's scroll range is its full measured height, because the
 * collapsed offset here is zero.
 */
package com.tormelin.reader.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tormelin.reader.view.source.HeaderScrollingViewBehavior;
import com.jr.cdxs.ereader.R;

import java.util.List;

public class MainContentBehavior extends HeaderScrollingViewBehavior {

    private Context context;

    public MainContentBehavior() {}

    @Override
    protected View findFirstDependency(List<View> views) {
        // Returns the first header view in the list, or null when none is present.
        for (int i = 0, z = views.size(); i < z; i++) {
            View view = views.get(i);
            if (isHeaderView(view)) return view;
        }
        return null;
    }

    @Override
    protected int getScrollRange(View v) {
        if (isHeaderView(v)) {
            return Math.max(0, v.getMeasuredHeight() - getCollapsedOffset());
        } else {
            return super.getScrollRange(v);
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: header height 600 and translation equal to half the title offset give fraction
        // 0.5, offset 300, so the content top sits at y = 300; with translation 0 it sits at y =
        // 600, just under the header.
        float fraction = dependency.getTranslationY() / getTitleOffset();
        float offset = fraction * (dependency.getHeight() - getCollapsedOffset());

        child.setY(dependency.getHeight() - offset);

        return true;

    }

    /**
     * The XML constructor keeps the context that getTitleOffset needs; the no-argument constructor
     * leaves it null.
     */
    public MainContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private boolean isHeaderView(View dependency) {
        return dependency != null && dependency.getId() == R.id.header;
    }

    private void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        float fraction = (dependency.getTranslationY() / getTitleOffset());
        float scrollRange = getScrollRange(dependency);
        child.setTranslationY(-fraction * scrollRange);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return  isHeaderView(dependency);
    }

    private int getTitleOffset() {
        return context.getResources().getDimensionPixelOffset(R.dimen.shelf_title_offset);
    }

    private int getCollapsedOffset() {
        return 0;
    }

}
