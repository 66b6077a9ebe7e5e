/*
 * Draws the opening strip of a store card: a white background whose top two corners are rounded by
 * 16dp. All styling happens once in initView, and no bound data changes its look.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBean;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3CommonHeaderLayoutBinding;

public class StoreCommonHeaderViewHolder extends StoreBaseViewHolder<StoreV3CommonHeaderLayoutBinding> {

    @Override
    protected void initView() {
        // The 16dp is used for both the x and y radius of each top corner.
        int dimen = DimenUtils.dpToPx(16f);
        // only the top corners are rounded
        GradientDrawable drawable1 = DrawableUtils.getCornersDrawable(itemView.getContext(), Color.WHITE, new float[]{dimen, dimen, dimen, dimen, 0, 0, 0, 0});
        viewBinding.bgView.setBackground(drawable1);
    }

    /**
     * Nothing here reads the data, so a recycled header needs no reset.
     */
    @Override
    public void bindData(StoreBean data, int position) {
    }

    /**
     * Passes this header's layout and the three listeners to the base holder, and this class uses
     * none of the listeners.
     */
    public StoreCommonHeaderViewHolder(Context context, ViewGroup group, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_common_header_layout, group, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3CommonHeaderLayoutBinding createBinding() {
        return StoreV3CommonHeaderLayoutBinding.bind(itemView);
    }
}
