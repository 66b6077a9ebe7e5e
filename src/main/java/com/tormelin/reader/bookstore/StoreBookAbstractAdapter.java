package com.tormelin.reader.bookstore;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the book adapters inside the store rows: the books of one list, the list's header and
 * the channel, which the subclasses hand to their holders; each book is bound through the
 * holder's bindData.
 */
public abstract class StoreBookAbstractAdapter<VH extends StoreBookAbstractViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final List<Response141.BookInfoViewDto> items = new ArrayList<>();
    protected Response141.BookListHeaderInfoDto header, headerInfo;
    protected Response140.ChannelDto channel, channelDto;
    protected View.OnClickListener itemClickListener;
    /** The list header's style code and the row theme, which the cells get when created. */
    protected String style;
    protected int theme;

    public StoreBookAbstractAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Response141.BookInfoViewDto> books) {
        items.clear();
        if (books != null) {
            items.addAll(books);
        }
        notifyDataSetChanged();
    }

    public void setData(List<Response141.BookInfoViewDto> books) {
        setItems(books);
    }

    public void setDataArray(List<Response141.BookInfoViewDto> books) {
        setItems(books);
    }

    public void setDataList(List<Response141.BookInfoViewDto> books) {
        setItems(books);
    }

    public Response141.BookInfoViewDto getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setHeader(Response141.BookListHeaderInfoDto header) {
        this.header = this.headerInfo = header;
        this.style = header == null ? null : header.style;
    }

    public void setHeaderInfo(Response141.BookListHeaderInfoDto header) {
        setHeader(header);
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = this.channelDto = channel;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        holder.bindData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
