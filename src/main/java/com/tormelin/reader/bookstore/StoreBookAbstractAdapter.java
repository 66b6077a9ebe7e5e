package com.tormelin.reader.bookstore;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jr.cdxs.ereader.R;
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
    /** This adapter, as the cells it creates keep it (setAdapter). */
    protected final StoreBookAbstractAdapter<VH> adapter = this;
    /** The channel's track position, for the cells' click tracking. */
    protected String channelPosition;
    /** A looping pager: the books repeat without end in both directions. */
    private boolean loopEnabled;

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
        if (loopEnabled && !items.isEmpty() && position >= 0) {
            position %= items.size();
        }
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<Response141.BookInfoViewDto> getBooks() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public void setChannelPosition(String channelPosition) {
        this.channelPosition = channelPosition;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        notifyDataSetChanged();
    }

    /**
     * The page a (re)attached pager starts at: the first book, which a looping pager places in the
     * middle of its range so it can scroll both ways.
     */
    public int getCurrentPosition() {
        if (!loopEnabled || items.size() < 2) {
            return 0;
        }
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % items.size();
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
        // The cell's click reads its position and book from its view.
        holder.itemView.setTag(R.id.style_click_position, position);
        holder.itemView.setTag(R.id.style_click_wrap_data, getItem(position));
        holder.bindData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return loopEnabled && items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }
}
