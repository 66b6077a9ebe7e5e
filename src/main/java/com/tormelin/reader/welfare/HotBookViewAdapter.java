/*
 * Feeds a looping ViewPager of book covers and turns its pages into a carousel. Each page's
 * BookPageHolder sits in the page's tag. Binding loads the cover, tags the image with its BookInfo
 * and routes taps to onClick. onClick forwards that BookInfo to the base adapter's
 * itemClickListener. transformPage scales, shifts, fades and layers the pages by their offset from
 * the centre.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.beandata.newwelfare.BookInfo;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import imageloader.ImageLoader;

public class HotBookViewAdapter extends AbsPagerAdapter<BookInfo> implements View.OnClickListener, ViewPager.PageTransformer {

    public HotBookViewAdapter()
    {
        loopEnabled = true;
    }

    @Override
    protected void bindPageView(View contentView, List<BookInfo> listItem, final int position) {
        BookPageHolder pageHolder = (BookPageHolder) contentView.getTag();
        pageHolder.bindData(listItem, position, this);
    }

    @Override
    protected View createPageView(final Context context) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.page_item_newer_books, null);
        BookPageHolder pageHolder = new BookPageHolder(convertView);
        convertView.setTag(pageHolder);
        return convertView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        BookInfo data = (BookInfo) v.getTag();
        final ItemClickListener<BookInfo> listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(v, data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class BookPageHolder {
        ImageView coverImageView;

        public BookPageHolder(View dayTaskItem) {
            coverImageView = (ImageView) dayTaskItem.findViewById(R.id.book_img);
        }

        public void bindData(List<BookInfo> listItem, int position, View.OnClickListener clickListener) {
            // listItem must hold at least one element; only the first is read.
            BookInfo info = listItem.get(0);
            ImageLoader.getInstance().pullForImageView(info.imgLocalSrc, coverImageView);
            coverImageView.setTag(info);
            coverImageView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The tag is cast to BookPageHolder, so every page given to this transformer must come
        // from createPageView. Until the parent has been laid out, the width falls back to the
        // screen width.
        BookPageHolder tag = (BookPageHolder) page.getTag();
        View parent = (View) page.getParent();

        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : page.getResources().getDisplayMetrics().widthPixels;

        // This is a third of the available width, and the page shifts by 2.25 of it per unit of
        // position, which is 0.75 of the width. With a 1080px parent the value is 360, and a page
        // at position 1 moves 810px left.
        int widthToWidth = (width * 120) / 360;
        float percent = Math.min(1f, 1f - (Math.abs(position) * 0.15f));
        // The cover scales around its bottom edge and, sideways, around its inner edge: the right
        // edge for pages left of centre and the left edge for pages right of it. Side covers
        // therefore shrink toward the centre with their bottoms aligned.
        tag.coverImageView.setPivotY(tag.coverImageView.getHeight());
        tag.coverImageView.setScaleY(percent);
        tag.coverImageView.setPivotX(position == 0f ? tag.coverImageView.getWidth() / 2 : position < 0f ? tag.coverImageView.getWidth() : 0f);
        tag.coverImageView.setScaleX(percent);

        page.setTranslationX(-(widthToWidth * (2.25f * position)));
        page.setAlpha(Math.min(1, 1 - Math.abs(position) * 0.1f));
        // Pages further from the centre get a lower Z, which keeps the centred cover drawn above
        // its neighbours.
        page.setTranslationZ(-Math.abs(position));
    }
}
