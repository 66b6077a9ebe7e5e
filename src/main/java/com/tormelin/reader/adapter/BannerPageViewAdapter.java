/*
 * Shows banners as ViewPager pages. createPageView inflates a page and stores a BannerHolder in
 * its tag, and bindPage reads that holder back to load the banner image. A tap on the image passes
 * the Banner stored in the image's tag to the inherited item click listener. The same object is
 * the page transformer, so while scrolling the pager calls transformPage to scale, fade and shift
 * each page by its distance from the centre. createPageView must have run on a view before
 * bindPage, because bindPage casts the tag without a check.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.credit.Banner;
import com.tormelin.commonlib.utils.DimenUtils;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imageloader.ImageLoader;

import java.util.List;

public class BannerPageViewAdapter extends AbsPagerAdapter <Banner>implements View.OnClickListener, ViewPager.PageTransformer {

    @Override
    protected void bindPage(View view, List<Banner> list, int position) {
        // The tag is the BannerHolder that createPageView attached when it built this view.
        BannerHolder holder = (BannerHolder) view.getTag();
        holder.bind(list,position,this);
    }

    @Override
    protected View createPageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_item_banner,null);
        BannerHolder holder = new BannerHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The Banner comes from the tag that BannerHolder.bind set on the image, which is the view
        // this listener is attached to.
        Banner tag = (Banner) v.getTag(R.id.style_click_wrap_data);
        if(itemClickListener != null){
            itemClickListener.onItemClick(v,tag);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Neighbouring pages are shrunk, faded and pulled towards the current one.
    @Override
    public void transformPage(@NonNull View page, float position) {
        BannerHolder holder = (BannerHolder) page.getTag();
        Math.abs(position);
        // position is 0 for the centred page and ±1 for a page one width away. At 1, scaleY is 1 −
        // 0.15 = 0.85, alpha below is 1 − 0.35 = 0.65, and translationX is −(20dp × 5/3) ≈ −33dp.
        // Math.min keeps both scale and alpha at most 1.
        page.setScaleY(Math.min(1.0f, 1.0f - Math.abs(position) * 0.15f));
        page.setTranslationX(-position * (DimenUtils.dpToPx(20.0f) * 5.0f / 3.0f));
        page.setAlpha(Math.min(1.0f, 1.0f - Math.abs(position) * 0.35f));


    }

    public static class BannerHolder {

        RoundedImageView image ;
        public int pageIndex;
        public BannerHolder(View view){
            image = view.findViewById(R.id.image);
            Context context = image.getContext();
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            int padding = DimenUtils.dpToPx(20.0f) ;
            // The image is the screen width less 20dp on each side, with height at a 966:260
            // ratio. A 1080px screen at density 3 gives 1080 − 120 = 960 wide and 960 × 260 / 966
            // = 258 high after integer division.
            int width = (context.getResources().getDisplayMetrics().widthPixels) - padding * 2;
            int height = width * 260/966;
            layoutParams.width = width;
            layoutParams.height = height;
            image.setLayoutParams(layoutParams);
            int radius = DimenUtils.dpToPx(6.0f);
            image.setCornerRadius(radius);
        }

        public void bind(List<Banner> list, int position, View.OnClickListener listener) {
            pageIndex = position;
            Banner banner = list.get(0);
            ImageLoader.getInstance().pullForImageView(banner.imgUrl, image);
            // The listener goes on the image rather than on the page, so only taps on the image
            // reach onClick.
            image.setOnClickListener(listener);
            image.setTag(R.id.style_click_wrap_data,banner);
        }
    }

}
