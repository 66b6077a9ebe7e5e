/*
 * Binds sign-page banners through ListAdapter. createItemHolder inflates list_item_sign_banner for
 * each item holder, and onBind loads the Banner's imgUrl into a RoundedImageView.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.credit.Banner;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class SignBannerAdapter extends ListAdapter<Banner, SignBannerAdapter.SignBannerHolder> {

    @Override
    protected SignBannerHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sign_banner, null);

        return new SignBannerHolder(v);
    }

    public SignBannerAdapter(Context pContext) {
        super(pContext);
    }

    public static class SignBannerHolder extends ListAdapter.ListItemHolder<Banner> {

        RoundedImageView image;

        public SignBannerHolder(View v) {
            super(v);
            // The image id comes from the lottie library's R class.
            image = (RoundedImageView) v.findViewById(com.airbnb.lottie.R.id.image);
        }

        @Override
        protected void onBind(Banner data) {
            ImageLoader.getInstance().pullForImageView(data.imgUrl, image);
        }
    }
}
