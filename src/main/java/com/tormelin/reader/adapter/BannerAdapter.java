/*
 * Binds each VipCate entry to a banner grid cell that shows up to two category images and an
 * HTML-formatted title and subtitle. The adapter only supplies the cell layout; the base
 * ListAdapter drives holder creation and calls bindData for each position.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.vip.VipCate;
import com.tormelin.beandata.vip.VipCateImg;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.jr.cdxs.ereader.R;

import java.util.ArrayList;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.GridItemBannerLayoutBinding;

public class BannerAdapter extends ListAdapter<VipCate, BannerAdapter.BannerHolder> {
    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BannerHolder(
                inflateView(R.layout.grid_item_banner_layout));
    }

    public static class BannerHolder extends ListItemHolder<VipCate> {
        View  background;
        ImageView  smallCover;
        ImageView  bigCover;
        TextView titleText;
        TextView subTitleText;

        public BannerHolder(View itemView) {
            super(itemView);

            // Views are read from the view binding once here, so bindData only touches cached
            // references.
            GridItemBannerLayoutBinding binding = GridItemBannerLayoutBinding.bind(itemView) ;

            background = binding.bg;
            smallCover = binding.bookSmall;
            bigCover =  binding.bookBig;
            titleText = binding.title;
            subTitleText = binding.subTitle;
        }

        @Override
        protected void bindData(VipCate data) {
            ArrayList<VipCateImg> cateImgs = data.cateImg;
            // The first image goes to the big cover and the second to the small one, and a missing
            // slot is cleared so a recycled cell does not keep the previous entry's picture. With
            // one image, bigCover loads it and smallCover is emptied.
            if(cateImgs.size() > 0)
                ImageLoader.getInstance().pullForImageView(cateImgs.get(0).img, bigCover);
            else
                bigCover.setImageDrawable(null);
            if(cateImgs.size() > 1)
                ImageLoader.getInstance().pullForImageView(cateImgs.get(1).img, smallCover);
            else
                smallCover.setImageDrawable(null);

            titleText.setText(Html.fromHtml(data.title));
            subTitleText.setText(Html.fromHtml(data.subTitle));
        }
    }
}
