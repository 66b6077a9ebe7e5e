/*
 * Shows one store-page tab title whose look switches between a selected state (18sp, dark, fake
 * bold, flag visible) and an unselected state (14sp, lighter, regular, flag invisible). The view
 * binding is created in setTitle, so both style methods depend on setTitle having run first.
 */
package com.tormelin.reader.tab;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.bookread.util.ReaderUtils;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreMainTabItemLayoutBinding;

public class StoreTabItemHolder extends TabItemHolder {

    /**
     * Sizes are given in sp and turned into pixels with ReaderUtils.spToPx, because setTextSize is
     * called with COMPLEX_UNIT_PX.
     */
    private int selectedTextSize = 18;
    private int unselectedTextSize = 14;

    private int selectedColor = Color.parseColor("#333333");
    private int unselectedColor = Color.parseColor("#999999");

    private StoreMainTabItemLayoutBinding binding;

    public StoreTabItemHolder(TabPagerLayout itemView) {
        // The parent view group is passed only so that layout params are generated; attachToRoot
        // false leaves attaching to the caller.
        super(LayoutInflater.from(itemView.getContext()).inflate(
                        R.layout.store_main_tab_item_layout,
                        itemView.getViewGroup(),
                        false)
        );
    }

    @Override
    public void bindParam(TabFragmentParam fragmentParam) {
        super.bindParam(fragmentParam);
        // The tracking tag is set only when the inherited channel is non-null; otherwise the title
        // keeps whatever tag it had before.
        if(channel != null){
            binding.titleTv.setTag(com.fenberen.pay.base.R.id.style_click_track_position,channel.trackPosition );
        }
    }

    @Override
    protected void setTitle(String title) {
        binding = StoreMainTabItemLayoutBinding.bind(itemView);
        binding.titleTv.setText(title);
    }

    @Override
    protected void setSelectedStyle() {
        binding.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ReaderUtils.spToPx(selectedTextSize));
        binding.titleTv.setTextColor(selectedColor);
        binding.selFlag.setVisibility(View.VISIBLE);
        binding.titleTv.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void setUnselectedStyle() {
        binding.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ReaderUtils.spToPx(unselectedTextSize));
        binding.titleTv.setTextColor(unselectedColor);
        binding.selFlag.setVisibility(View.INVISIBLE);
        binding.titleTv.getPaint().setFakeBoldText(false);
    }
}
