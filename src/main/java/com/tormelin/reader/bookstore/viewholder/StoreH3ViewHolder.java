/*
 * Shows a store section as a horizontally scrolling grid of wider book cards that carry a read
 * count. setupViews installs a horizontal GridLayoutManager and a BookAdapter; bindData sets the
 * row count from the list header and passes header and books on. The adapter sizes each card to a
 * share of the display width, and each BookHolder fills read count, cover, title and tags, with
 * clicks going to the section's item click listener.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.ReadNumViewHelper;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3H3BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3H3LayoutBinding;

/**
 * 带阅读数的横向排布
 */
public class StoreH3ViewHolder extends StoreBaseViewHolder<StoreV3H3LayoutBinding> {

    @Override
    protected void setupViews() {
        // Span count in a horizontal grid is the number of rows; bindData replaces this starting
        // value of 3.
        layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false);
        binding.bookList.setLayoutManager(layoutManager);
        bookAdapter = new BookAdapter(getContext(), itemClickListener);
        bookAdapter.setChannel(channel);
        binding.bookList.setAdapter(bookAdapter);
    }

    private GridLayoutManager layoutManager;

    Response141.BookListHeaderInfoDto header;

    @Override
    public void bindData(StoreBean data, int position) {
        header = data.getData().header;
        // A null header or a non-positive row count falls back to the default of 3 rows.
        if (header != null && header.rows > 0){
            layoutManager.setSpanCount(header.rows);
        } else {
            layoutManager.setSpanCount(3);
        }
        // Header and channel reach each holder through the adapter when the holder is created.
        bookAdapter.setHeader(header);
        bookAdapter.setDataArray(data.getData().books);
    }

    public StoreH3ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_h3_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3H3LayoutBinding createBinding() {
        return StoreV3H3LayoutBinding.bind(itemView);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<BookHolder> {
        /**
         * Receives the section's itemClickListener from setupViews and sets it on each card.
         */
        View.OnClickListener actionClick;
        public BookAdapter(Context context, View.OnClickListener actionClick) {
            super(context);
            this.actionClick = actionClick;
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BookHolder holder = new BookHolder(LayoutInflater.from(context).inflate(R.layout.store_v3_h3_book_layout, parent, false));
            holder.itemView.setOnClickListener(actionClick);
            int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Each card is 190/360 of the display width; multiplying before dividing keeps the
            // integer result exact enough, so a 1080 px display gives 1080 * 190 / 360 = 570 px, a
            // little over half the screen.
            holder.itemView.getLayoutParams().width = displayWidth * 190 / 360;  // 设置item宽度
            // Asks for a new layout pass so the changed width takes effect on the card.
            holder.itemView.requestLayout();
            holder.setChannelData(channelDto);
            holder.setHeaderData(headerInfo);
            return holder;
        }
    }

    public static class BookHolder extends StoreBookAbstractViewHolder {
        private StoreV3H3BookLayoutBinding binding;
        ReadNumViewHelper readNumBinder;
        StoreTagAdapter tagAdapter;

        public BookHolder(View itemView) {
            super(itemView);
            binding = StoreV3H3BookLayoutBinding.bind(itemView);
            // The helper drives the readNumGroup views and is given an 8 dp value converted by
            // dpToPx; it is built once per holder and reused on each bind.
            readNumBinder = new ReadNumViewHelper(binding.readNumGroup, DimenUtils.dpToPx(8f));
            tagAdapter = new StoreTagAdapter(itemView.getContext());
            tagAdapter.attachTo(binding.tags);
        }

        @Override
        public void bindData(Response141.BookInfoViewDto data, int position) {
            // Read-count views are filled from the same book item first; this card shows no author
            // line.
            readNumBinder.bind(data);
            // Keeps the book's href on the card under the style_click_wrap_data_action id for the
            // click listener to read.
            itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action, data.href);
            binding.bookCover.bindBook(data);
            binding.name.setText(data.title);
            // Each holder's own tag adapter receives this book's tags, replacing those of the
            // previously bound book.
            tagAdapter.setDataArray(data.tags);
        }
    }

}
