/*
 * Shows a store section as a horizontally scrolling grid of small book cards. setupViews installs
 * a horizontal GridLayoutManager and a BookAdapter; bindData sets the row count from the list
 * header and hands header and books to the adapter. Each BookHolder shows cover, title, author and
 * tags, and every card click goes to the section's item click listener.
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
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.bookstore.StoreBookAbstractViewHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreTagAdapter;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.StoreV3H2BookLayoutBinding;
import reader.changdu.com.reader.databinding.StoreV3H2LayoutBinding;

/**
 * 嵌套横向滑动
 */
public class StoreH2ViewHolder extends StoreBaseViewHolder<StoreV3H2LayoutBinding> {

    @Override
    protected void setupViews() {
        // In a horizontal grid the span count is the number of rows: items fill each column top to
        // bottom, so 7 books over 3 rows form columns of 3, 3 and 1.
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
            // With header.rows of 2, the same books spread over two rows and more columns to
            // scroll through.
            layoutManager.setSpanCount(header.rows);
        } else {
            layoutManager.setSpanCount(3);
        }
        // The adapter passes this header, together with the channel, to each holder it creates.
        bookAdapter.setHeader(header);
        bookAdapter.setDataArray(data.getData().books);
    }

    public StoreH2ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, R.layout.store_v3_h2_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3H2LayoutBinding createBinding() {
        return StoreV3H2LayoutBinding.bind(itemView);
    }

    public static class BookAdapter extends StoreBookAbstractAdapter<BookHolder> {
        /**
         * Holds the listener given at construction; setupViews passes the section's
         * itemClickListener, so that is what each card click reaches.
         */
        View.OnClickListener actionClick;
        public BookAdapter(Context context, View.OnClickListener actionClick) {
            super(context);
            this.actionClick = actionClick;
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BookHolder holder = new BookHolder(LayoutInflater.from(context).inflate(R.layout.store_v3_h2_book_layout, parent, false));
            holder.itemView.setOnClickListener(actionClick);
            holder.setChannelData(channelDto);
            holder.setHeaderData(headerInfo);
            return holder;
        }
    }

    public static class BookHolder extends StoreBookAbstractViewHolder {
        private StoreV3H2BookLayoutBinding binding;
        StoreTagAdapter tagAdapter;

        public BookHolder(View itemView) {
            super(itemView);
            binding = StoreV3H2BookLayoutBinding.bind(itemView);

            // Each holder owns a tag adapter attached to its own tags view, and bindData swaps in
            // the current book's tags.
            tagAdapter = new StoreTagAdapter(itemView.getContext());
            tagAdapter.attachTo(binding.tags);
        }

        @Override
        public void bindData(Response141.BookInfoViewDto data, int position) {
            // Keeps the book's href on the card under the style_click_wrap_data_action id, for a
            // click listener to read when the card is tapped.
            itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data_action, data.href);
            binding.bookCover.bindBook(data);
            binding.name.setText(data.title);
            binding.author.setText(data.author);
            tagAdapter.setDataArray(data.tags);
        }
    }
}
