/*
 * Fills the reward grid inside a daily-task card: each cell shows a WelfareInfoList title and an
 * image loaded from imgUrl. createHolder inflates the cell, and the holder gives it a rounded
 * background once. bindItem then fills the cell each time the list adapter binds it.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class WelfareDailyAdapter extends ListAdapter<WelfareInfoList, WelfareDailyAdapter.WelfareDailyViewHolder> {

    public WelfareDailyAdapter(Context context) {
        super(context);
    }

    @Override
    protected WelfareDailyViewHolder createHolder(ViewGroup viewGroup, int i) {
        return new WelfareDailyViewHolder(inflateItemView(R.layout.grid_item_welfare_daily_item));
    }

    public static class WelfareDailyViewHolder extends ListAdapter.ListItemHolder<WelfareInfoList> {

        public RoundedImageView imageView;
        public TextView titleView;

        private View rootView;

        public WelfareDailyViewHolder(View itemView) {
            super(itemView);

            // The image and title are found by the ids image and text, taken from other libraries'
            // R classes, so the cell layout must use those same ids.
            this.imageView = (RoundedImageView) itemView.findViewById(com.airbnb.lottie.R.id.image);
            this.titleView = (TextView) itemView.findViewById(androidx.media.R.id.text);
            this.rootView = itemView;

            // The rounded fill uses an 11dp corner radius converted to pixels, and it is set once
            // so recycled cells keep it.
            ViewCompat.setBackground(itemView, DrawableUtils.getRoundDrawable(itemView.getContext(), Color.parseColor("#feefe4"), DimenUtils.dp2px(11)));
        }

        @Override
        public void bindItem(WelfareInfoList item) {
            // A null item keeps the cell's space but hides it, and bindItem returns before
            // touching the old title or image.
            this.rootView.setVisibility(null == item ? View.INVISIBLE : View.VISIBLE);

            if (null == item)
                return;

            this.titleView.setText(item.title);
            ImageLoader.getInstance().pullForImageView(item.imgUrl, imageView);
        }
    }
}
