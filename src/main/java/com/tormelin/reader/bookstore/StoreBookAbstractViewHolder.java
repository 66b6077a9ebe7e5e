package com.tormelin.reader.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;

/**
 * Base of one book cell inside a store row. It keeps the list header and channel its adapter
 * hands over when it creates the cell; the adapter binds each book through bindData, which the
 * cells override directly or through bind or bindBook.
 */
public abstract class StoreBookAbstractViewHolder extends RecyclerView.ViewHolder {
    protected Response141.BookListHeaderInfoDto header;
    protected Response140.ChannelDto channel;
    protected RecyclerView.Adapter<?> adapter;
    protected String style;
    protected int theme;

    public StoreBookAbstractViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData(Response141.BookInfoViewDto data, int position) {
        bind(data, position);
    }

    public void bind(Response141.BookInfoViewDto data, int position) {
        bindBook(data, position);
    }

    public void bindBook(Response141.BookInfoViewDto data, int position) {
    }

    public void setHeader(Response141.BookListHeaderInfoDto header) {
        this.header = header;
    }

    public void setHeaderInfo(Response141.BookListHeaderInfoDto header) {
        setHeader(header);
    }

    public void setHeaderData(Response141.BookListHeaderInfoDto header) {
        setHeader(header);
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    public void setChannelData(Response140.ChannelDto channel) {
        setChannel(channel);
    }

    public void applyStyle(String style) {
        this.style = style;
    }

    public void applyTheme(int theme) {
        this.theme = theme;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }
}
