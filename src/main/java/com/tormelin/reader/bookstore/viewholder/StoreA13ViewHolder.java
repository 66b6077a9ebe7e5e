/*
 * Shows a bookstore section as a horizontally scrolling grid of book covers with titles, and
 * reuses the A12 section layout and binding to do it. initViews builds the horizontal
 * GridLayoutManager, the nested BookAdapter and the gap decorator once. bindData then sets the row
 * count from the header and pushes the header and book list into the adapter. The adapter sizes
 * each cell to a fixed share of the screen width and wires its click, and the inner ViewHolder
 * fills in the cover and title.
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
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3A12LayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3A13BookLayoutBinding;

public class StoreA13ViewHolder extends StoreBaseViewHolder<StoreV3A12LayoutBinding> {
    GridLayoutManager layoutManager = null;
    Response141.BookListHeaderInfoDto headerInfo;

    public StoreA13ViewHolder(Context context,
                              ViewGroup parent,
                              View.OnClickListener itemClick,
                              View.OnClickListener moreClick,
                              View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_a12_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    protected void initViews() {
        // For a horizontal GridLayoutManager the span count is the number of rows; it starts at 1
        // and bindData replaces it from the header.
        layoutManager = new GridLayoutManager(context(), 1, GridLayoutManager.HORIZONTAL, false);

        // Item views get actionClick as their click listener in onCreateViewHolder, while
        // itemClick is handed to the adapter separately.
        adapter = new BookAdapter(context(), actionClick);
        adapter.setItemClickListener(itemClick);
        binding.bookList.setAdapter(adapter);

        // With edge inclusion on, 18dp goes at the list's outer edges and 13dp between
        // neighbouring items.
        HGapItemDecorator decorator = new HGapItemDecorator();
        decorator.setIncludeEdge(true);
        decorator.setEdgeGap(StringUtils2.dpToPx(18F));
        decorator.setItemGap(StringUtils2.dpToPx(13F));
        binding.bookList.addItemDecoration(decorator);
        binding.bookList.setLayoutManager(layoutManager);
    }

    @Override
    public void bindData(StoreBean data, int position) {
        if (data == null || data.getData() == null)
            return;

        // A missing header or rows of 0 or less leaves the span count unchanged, which on a
        // recycled holder means the previous section's row count.
        if (data.getData().header != null
                && data.getData().header.rows > 0) {
            RecyclerView.LayoutManager layoutManager = binding.bookList.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(data.getData().header.rows);
            }
        }

        // The header is set before the books so the adapter already has it when the new data
        // arrives; a null header is passed through unchanged.
        this.headerInfo = data.getData().header;
        adapter.setHeaderInfo(headerInfo);
        adapter.setData(data.getData().books);
    }

    @Override
    public StoreV3A12LayoutBinding createBinding() {
        return StoreV3A12LayoutBinding.bind(itemView);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<BookAdapter.ViewHolder> {
        protected View.OnClickListener clickListener;

        public BookAdapter(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.store_v3_a13_book_layout,
                                    parent,
                                    false
                            ),
                    this
            );
            viewHolder.itemView.setOnClickListener(clickListener);
            // each item takes 94/360 of the screen width
            viewHolder.itemView.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * 94 / 360;
            viewHolder.setAdapter(adapter);
            // The holder receives the adapter's header as it stands when the holder is created.
            viewHolder.setHeaderInfo(headerInfo);
            return viewHolder;
        }

        public static class ViewHolder extends StoreBookAbstractViewHolder {
            BookAdapter adapter;

            StoreV3A13BookLayoutBinding binding;

            public ViewHolder(View itemView, BookAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                binding = StoreV3A13BookLayoutBinding.bind(itemView);
            }

            @Override
            public void bindData(Response141.BookInfoViewDto bean, int position) {
                // A null book hides the cell with INVISIBLE rather than GONE, so it still fills
                // its grid slot and its neighbours keep their positions.
                itemView.setVisibility(bean == null ? View.INVISIBLE : View.VISIBLE);
                if (bean == null)
                    return;
                // The click listener receives only the view, so the book and its href are stored
                // on it under these tag keys.
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, bean);
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action, bean.href);

                binding.bookName.setText(bean.title);
                binding.bookCover.setBookInfo(bean);
            }
        }
    }
}
