package com.tormelin.reader.bookstore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tag adapters inside the store rows: the tags of one list, the list's header (whose
 * style code the chips get as style) and the channel; each tag is bound through the holder's bind.
 */
public abstract class StoreAbstractAdapter<D extends Response141.BookListTagDto, VH extends StoreTagAbstractViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final List<D> items = new ArrayList<>();
    protected Response141.BookListHeaderInfoDto header;
    protected Response140.ChannelDto channel;
    protected String style;
    protected int theme;

    public StoreAbstractAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<D> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setHeader(Response141.BookListHeaderInfoDto header) {
        this.header = header;
        this.style = header == null ? null : header.style;
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
