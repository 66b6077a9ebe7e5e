package com.tormelin.reader.bookstore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.bookstore.Response140;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the banner pagers of the store: the banners of one module, optionally looped (the page
 * count is then a large multiple of the banners, and a page shows banner page % size).
 */
public abstract class StoreBannerAbstractAdapter<VH extends StoreBannerAbstractViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int LOOP_PAGES = 1000;
    protected final Context context;
    protected final List<Response141.BannerDto> banners = new ArrayList<>();
    protected Response141.BookListHeaderInfoDto header;
    protected Response140.ChannelDto channel;
    private boolean infiniteLoop;

    public StoreBannerAbstractAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<Response141.BannerDto> data) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public void setHeader(Response141.BookListHeaderInfoDto header) {
        this.header = header;
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    /** The banner shown on this page, null when there are none. */
    public Response141.BannerDto getItem(int position) {
        return banners.isEmpty() || position < 0 ? null : banners.get(position % banners.size());
    }

    @Override
    public int getItemCount() {
        return infiniteLoop && banners.size() > 1 ? banners.size() * LOOP_PAGES : banners.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Response141.BannerDto item = getItem(position);
        holder.data = item;
        holder.bindData(item, banners.isEmpty() ? 0 : position % banners.size());
    }
}
