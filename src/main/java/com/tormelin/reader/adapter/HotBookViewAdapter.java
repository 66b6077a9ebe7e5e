/*
 * A looping pager adapter that shows book covers as cards, with its own PageTransformer that
 * shrinks, fades and overlaps the pages beside the centre page. createPageView attaches a
 * BookPageHolder as the page view's tag. bindPage and transformPage both read that tag back, so
 * every page given to the transformer must come from createPageView. Taps on a card's content view
 * go to this adapter's onClick, which reports the card's stored track position and then passes its
 * BookData to the inherited itemClickListener.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import imageloader.ImageLoader;

public class HotBookViewAdapter extends AbsPagerAdapter<BookData> implements View.OnClickListener, ViewPager.PageTransformer {
    public static class BookPageHolder {
        private View rootView;
        ImageView coverView;
        View contentView;
        View shadowView;

        public BookPageHolder(View rootView) {
            this.rootView = rootView;
            coverView = rootView.findViewById(R.id.cover);
            contentView = rootView.findViewById(com.airbnb.lottie.R.id.content);
            shadowView = rootView.findViewById(R.id.shadow);
            // The shadow is a left-to-right gradient from #cb000000 to fully transparent.
            // transformPage later changes its alpha and flips its orientation.
            GradientDrawable bgDrawable = DrawableUtils.createGradientDrawable(rootView.getContext(), new int[]{Color.parseColor("#cb000000"), Color.parseColor("#00000000")}, GradientDrawable.Orientation.LEFT_RIGHT);
            ViewUtils.setBackground(shadowView, bgDrawable);
        }

        public void bindData(List<BookData> data, int index, View.OnClickListener listener) {
            BookData bookData = data.get(0);
            ImageLoader.getInstance()
                    .pullForImageView(bookData.Cover, coverView);
            contentView.setOnClickListener(listener);
            // The track position is stored under a keyed tag and the BookData as the plain tag.
            // onClick reads both back from the clicked view.
            contentView.setTag(com.fenberen.pay.base.R.id.style_click_track_position, bookData.trackPosition);
            contentView.setTag(bookData);
        }
    }

    public HotBookViewAdapter() {
        // This turns on looping in the base pager adapter.
        loopEnabled = true;
    }

    @Override
    protected View createPageView(Context parent) {
        View view = LayoutInflater.from(parent).inflate(R.layout.store_page_books_layout, null);
        BookPageHolder holder = new BookPageHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindPage(View pageView, List<BookData> dataList, int position) {
        BookPageHolder holder = (BookPageHolder) pageView.getTag();
        holder.bindData(dataList, position, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        BookData bookData = (BookData) v.getTag();
        // The keyed tag is cast to String. A missing or empty tag skips the position report but
        // still forwards the click.
        String tag = (String) v.getTag(com.fenberen.pay.base.R.id.style_click_track_position);
        if (!StringUtils.isEmptyString(tag)) {
            AnalyticsReporter.reportClickPosition(tag);
        }

        // Without a listener, the click is only tracked.
        if (null != itemClickListener)
            itemClickListener.onItemClick(v, bookData);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        BookPageHolder bookPageHolder = (BookPageHolder) page.getTag();

        Drawable drawable = bookPageHolder.shadowView.getBackground();
        // Within half a page of the centre, the shadow alpha is derived from the shadow view's
        // scaleX as (1 - scaleX) * 255, doubled and clamped to [50, 255]. For example, scaleX 1
        // gives 0, which is raised to 50, and scaleX 0.5 gives 127, which becomes 254.
        if (position > -0.5 && position < 0.5) {

            if (drawable instanceof GradientDrawable) {
                try {
                    int alpha = (int) ((1 - bookPageHolder.shadowView.getScaleX()) * 255);
                    ((GradientDrawable) drawable).setAlpha(Math.max(50, Math.min(2 * alpha, 255)));
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
            }
        } else {
            // Pages farther than half a page from the centre get a fully opaque shadow.
            drawable.setAlpha(255);
        }


        // Pages to the left flip the gradient to RIGHT_LEFT and pages to the right use LEFT_RIGHT.
        // The page at exactly 0 keeps whatever orientation it had last.
        if (position < 0 && drawable instanceof GradientDrawable) {
            try {
                ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }

        if (position > 0) {
            try {
                ((GradientDrawable) drawable).setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }

        // The parent width is preferred, with the screen width as a fallback before layout. The
        // result is then reduced to 120/360 of itself; for example, 1080 px gives 360.
        View parent = (View) page.getParent();
        int pageWidth;
        if (parent != null && parent.getWidth() > 0) {
            pageWidth = parent.getWidth();
        } else {
            pageWidth = ActivityUtils.getScreenSize(ActivityUtils.getActivity(page))[0];
        }
        pageWidth = 120 * pageWidth / 360;

        // Vertical scaling is centred on the card's middle.
        bookPageHolder.contentView.setPivotY(bookPageHolder.contentView.getHeight() / 2);
        // The card shrinks by 0.2 per page of offset, capped at 1: position ±0.5 gives 0.9 and ±1
        // gives 0.8, applied to both axes.
        float scale = 1 - Math.abs(position) * 0.2f;
        scale = Math.min(1, scale);
        bookPageHolder.contentView.setScaleY(scale);
        float pivotX = 0;
        // The centre page scales around its middle. Left pages scale around their right edge and
        // right pages around their left edge (pivot 0), so shrunken neighbours stay against the
        // centre card.
        if (position == 0) {
            pivotX = bookPageHolder.contentView.getWidth() / 2;
        } else if (position < 0) {
            pivotX = bookPageHolder.contentView.getWidth();
        }
        bookPageHolder.contentView.setPivotX(pivotX);
        bookPageHolder.contentView.setScaleX(scale);
        // Each page is shifted back toward the centre by 2.2 reduced widths per page of offset.
        // For example, with a 1080 px parent and position 1, the shift is -360 * 2.2 = -792 px, so
        // neighbours overlap the centre card.
        page.setTranslationX(- pageWidth * (2.2f * position));
        // Opacity drops by 0.1 per page of offset, so the neighbours at ±1 draw at 0.9.
        float alpha = 1 - Math.abs(position) * 0.1f;
        alpha = Math.min(1, alpha);
        page.setAlpha(alpha);
        // The Z value falls with distance, so the centre page draws above its neighbours.
        page.setTranslationZ(- Math.abs(position));

    }
}
