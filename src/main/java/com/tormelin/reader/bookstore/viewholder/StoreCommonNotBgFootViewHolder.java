/*
 * Draws a card footer with a white background and 16dp rounded bottom corners. Its code matches
 * StoreCommonFootViewHolder and differs only in the layout resource it binds. initView sets the
 * look once, and bindData ignores the data.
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

import reader.changdu.com.reader.databinding.StoreV3CommonNotBgFootLayoutBinding;

public class StoreCommonNotBgFootViewHolder extends StoreBaseViewHolder<StoreV3CommonNotBgFootLayoutBinding> {

    @Override
    protected void initView() {
        // The 16dp is used for both the x and y radius of each bottom corner.
        int dimen = DimenUtils.dpToPx(16f);
        // only the bottom corners are rounded
        GradientDrawable drawable1 = DrawableUtils.getCornersDrawable(itemView.getContext(), Color.WHITE, new float[]{0, 0, 0, 0, dimen, dimen, dimen, dimen});
        viewBinding.bgView.setBackground(drawable1);
    }

    /**
     * The footer takes nothing from the data, so rebinding a recycled holder changes nothing.
     */
    @Override
    public void bindData(StoreBean data, int position) {
    }

    /**
     * The only difference from the other footer is store_v3_common_not_bg_foot_layout, so any
     * visual difference comes from that layout.
     */
    public StoreCommonNotBgFootViewHolder(Context context, ViewGroup group, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_common_not_bg_foot_layout, group, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3CommonNotBgFootLayoutBinding createBinding() {
        return StoreV3CommonNotBgFootLayoutBinding.bind(itemView);
    }
}
