/*
 * Shows shelf books with update notifications as pager pages, one book per page. createPage
 * inflates the page and stores a BookUpdateViewHolder as the view's tag, and fillPage reads that
 * tag back to bind the first wrapper of the page's data set. Bind puts the BookShelfData on the
 * toggle button and the row root as tags. The shared click listener reads it back and tells the
 * ChangeListener to toggle update pushes or open the book. The listener is read at click time, so
 * setChangeListener may be called after pages exist.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.PageItemBookUpdateBinding;

public class BookUpdateAdapter extends AbsPagerAdapter<ShelfDataWrapper> {
    /**
     * Null until setChangeListener is called; while null, clicks are only reported to analytics.
     */
    private ChangeListener changeListener;

    @Override
    protected void fillPage(View v, List<ShelfDataWrapper> dataSet, int position) {
        // Relies on createPage having set the holder as the tag; a view not made there would fail
        // the cast.
        BookUpdateViewHolder viewHolder = (BookUpdateViewHolder) v.getTag();
        viewHolder.bind(dataSet, clickListener);
    }

    @Override
    protected View createPage(Context context) {
        // With a null root the layout's root params are not applied here; the pager attaches the
        // view later.
        View res = LayoutInflater.from(context).inflate(R.layout.page_item_book_update, null);
        BookUpdateViewHolder viewHolder = new BookUpdateViewHolder(res);
        res.setTag(viewHolder);
        return res;
    }

    /**
     * Built along with the adapter, so it exists before any page is filled; one instance serves
     * every page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (changeListener != null) {
                // The toggle button's plain tag holds the book, set in bind; instanceof also
                // rejects a missing tag.
                if (v.getId() == R.id.change_update && v.getTag() instanceof BookShelfData) {
                    changeListener.onToggleUpdate((BookShelfData) v.getTag());
                }

                // The row root keeps the book under a keyed tag instead, read back with the same
                // key.
                if (v.getId() == R.id.main_root && v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data) instanceof BookShelfData) {
                    changeListener.onBookClick((BookShelfData) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data));
                }

            }
            // Runs for every click, whether or not a change listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static class BookUpdateViewHolder {
        PageItemBookUpdateBinding binding;

        public BookUpdateViewHolder(View v) {
            binding = PageItemBookUpdateBinding.bind(v);

            // Normal and selected backgrounds share the 13dp corner radius; only the fill color
            // differs.
            GradientDrawable drawable_n = DrawableUtils.createRoundRect(v.getContext(),
                    Color.parseColor("#e9e9eb"), DimenUtils.dpToPx(13.0f));
            GradientDrawable drawable_s = DrawableUtils.createRoundRect(v.getContext(),
                    Color.parseColor("#fff2f2"), DimenUtils.dpToPx(13.0f));
            Drawable drawable1 = DrawableUtils.createStateListDrawable(drawable_n, drawable_s);
            ViewUtils.setBackground(binding.changeUpdate, drawable1);
            // The selected entry comes first because a ColorStateList uses the first matching
            // entry and the wildcard matches every state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, StateSet.WILD_CARD},
                    new int[]{Color.parseColor("#ff2122"), Color.parseColor("#666666")});

            binding.changeUpdate.setTextColor(colorStateList);
        }

        public void bind(List<ShelfDataWrapper> dataSet, View.OnClickListener listener) {
            // Only the first wrapper is used; an empty list throws IndexOutOfBoundsException.
            BookShelfData bookShelfData = dataSet.get(0).bookShelfData;
            // With a null book nothing is rebound, so a reused page keeps the previous book's
            // content and tags.
            if (bookShelfData != null) {
                ImageLoader.getInstance().pullForImageView(bookShelfData.Cover, com.fenberen.pay.base.R.drawable.default_book_cover, binding.cover);
                binding.bookName.setText(bookShelfData.Name);
                binding.author.setText(bookShelfData.authorName);
                // The client reading count wins; the server text is used when it is null or empty.
                binding.progress.setText(TextUtils.isEmpty(bookShelfData.readNumClient) ? bookShelfData.readNumText : bookShelfData.readNumClient);
                // The label names the action: while isPush is true the button offers close,
                // otherwise open.
                String text = ResourceExtractor.getString2(bookShelfData.isPush ? com.fenberen.pay.base.R.string.close : com.fenberen.pay.base.R.string.open);
                binding.changeUpdate.setText(text);
                // Selected while pushes are off, which switches both the background and the text
                // color built in the constructor.
                binding.changeUpdate.setSelected(!bookShelfData.isPush);
                binding.changeUpdate.setOnClickListener(listener);
                binding.changeUpdate.setTag(bookShelfData);
                binding.mainRoot.setOnClickListener(listener);
                binding.mainRoot.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, bookShelfData);
            }
        }
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeListener {
        void onToggleUpdate(BookShelfData bookShelfData);

        void onBookClick(BookShelfData bookShelfData);
    }
}
