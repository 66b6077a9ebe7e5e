/*
 * Builds the store list's rows and routes their clicks. Every holder is made with the same three
 * click listeners and gets the channel and book-list listener current at that moment. The click
 * lambdas read the clicked view's tags and this adapter's listener fields only when a click
 * happens. The attached RecyclerView is kept only so an item click can find the position of the
 * row it came from.
 */
package com.tormelin.reader.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.reader.bookstore.viewholder.StoreBaseViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreEmptyViewHolder;
import com.tormelin.reader.fragment.StoreNormalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The store list: one StoreBean a row, the view type from the bean, the holder from
 * StoreViewHolderFactory (an empty row for an unknown type). Item clicks go to the item listener,
 * action clicks open the href the view carries, "more" clicks open the list's button link or,
 * without one, ask the list listener for the list's next books.
 */
public class StoreBaseAdapter extends RecyclerView.Adapter<StoreBaseViewHolder> {
    private final List<StoreBean> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private Response140.ChannelDto channel;
    private StoreItemClickListener itemClickListener;
    private StoreNormalFragment.BookListClickListener bookListClickListener;

    private final View.OnClickListener onItemClick = v -> {
        if (itemClickListener != null) {
            // Between detach and attach recyclerView is null, so the position falls back to
            // NO_POSITION; findContainingViewHolder also works for a view nested deep inside a
            // row.
            RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findContainingViewHolder(v);
            // The tag the holder stored is passed on as it is, possibly null.
            itemClickListener.onItemClick(v, v.getTag(R.id.style_click_wrap_data),
                    holder == null ? RecyclerView.NO_POSITION : holder.getBindingAdapterPosition());
        }
    };

    private final View.OnClickListener onActionClick = v -> {
        // Only a non-empty string tag opens a link; any other tag, or none, makes the click do
        // nothing.
        Object href = v.getTag(R.id.style_click_wrap_data_action);
        if (href instanceof String && !TextUtils.isEmpty((String) href)) {
            ActionClickHelper.handleHref(v, (String) href);
        }
    };

    private final View.OnClickListener onMoreClick = v -> {
        Object tag = v.getTag(R.id.style_click_wrap_data);
        // The tag may be a whole row, a book list or only a header; a StoreBean gives its list
        // through getData().
        Response141.BookListViewDto list = tag instanceof StoreBean ? ((StoreBean) tag).getData()
                : tag instanceof Response141.BookListViewDto ? (Response141.BookListViewDto) tag : null;
        // A header tag wins; otherwise the list's own header is used, so a header-only tag never
        // reaches the list listener.
        Response141.BookListHeaderInfoDto header = tag instanceof Response141.BookListHeaderInfoDto
                ? (Response141.BookListHeaderInfoDto) tag : list != null ? list.header : null;
        // With both a button link and a listener present, only the link opens.
        if (header != null && !TextUtils.isEmpty(header.buttonHref)) {
            ActionClickHelper.handleHref(v, header.buttonHref);
        } else if (list != null && bookListClickListener != null) {
            bookListClickListener.onMoreClick(list);
        }
    };

    /**
     * The fragment is not kept.
     */
    public StoreBaseAdapter(Fragment fragment) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public StoreBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null from the factory becomes an empty row, so every position still gets a holder.
        StoreBaseViewHolder holder = StoreViewHolderFactory.createViewHolder(parent, viewType, onItemClick, onMoreClick, onActionClick);
        if (holder == null) {
            holder = new StoreEmptyViewHolder(parent.getContext(), parent, onItemClick, onMoreClick, onActionClick);
        }
        // Set once per holder here, not on each bind, so a later setChannel or listener change
        // reaches only holders created afterwards.
        holder.setChannel(channel);
        holder.setBookListClickListener(bookListClickListener);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull StoreBaseViewHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is worked out from the bean on every call, so a bean's custom type or list
        // style decides which holder its row gets.
        return items.get(position).getStyleType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<StoreBean> getItems() {
        // The live list is returned; changing it without a notify call leaves the shown rows out
        // of step.
        return items;
    }

    public void setItems(List<StoreBean> data) {
        replaceItems(data);
        notifyDataSetChanged();
    }

    /** Swaps the rows without notifying; the caller dispatches a diff. */
    public void replaceItems(List<StoreBean> data) {
        // Clearing first means that passing this adapter's own getItems() list empties it before
        // addAll, leaving no rows.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    public void setItemClickListener(StoreItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setBookListClickListener(StoreNormalFragment.BookListClickListener listener) {
        this.bookListClickListener = listener;
    }

    /** Drops the listeners when the list's view goes. */
    public void release() {
        // Only this adapter's fields are cleared: holders keep the book-list listener they got at
        // creation, and action and button-link clicks still open.
        itemClickListener = null;
        bookListClickListener = null;
    }
}
