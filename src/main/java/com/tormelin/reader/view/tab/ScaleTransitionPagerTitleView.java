/*
 * The navigator calls onSelected and onDeselected to set colour and size outright. During a scroll
 * it calls onLeave and onEnter with a fraction, and these interpolate only the scale, so the
 * colour changes only at selection. Scaling uses setScaleX/Y, so the laid-out size stays the same
 * and the text shrinks about its centre.
 */
package com.tormelin.reader.view.tab;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title that takes the selected colour and full size when its page is selected, and the normal
 * colour at a smaller scale otherwise, changing gradually while the pager scrolls.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView, widget.ContentItem {
    private static final float MIN_SCALE = 0.75f;
    private int normalColor;
    private int selectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setScale(MIN_SCALE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving at 40% gives 1 + (0.75 - 1) * 0.4 = 0.9; at 100% the scale reaches MIN_SCALE.
        setScale(1f + (MIN_SCALE - 1f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Mirror of onLeave: entering at 40% gives 0.75 + 0.25 * 0.4 = 0.85.
        setScale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
