/*
 * Holds one banner page for the banner pager: the pager adapter writes data before it calls
 * bindData, so getData already returns the banner being bound, while header and channel come only
 * through their setters.
 */
package com.tormelin.reader.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;

/** One page of a store banner pager: the banner it shows, with the module's header and channel. */
public abstract class StoreBannerAbstractViewHolder extends RecyclerView.ViewHolder {
    protected Response141.BookListHeaderInfoDto header;
    protected Response140.ChannelDto channel;
    /**
     * Package-private so the pager adapter can set it directly; null when that adapter has no
     * banners.
     */
    Response141.BannerDto data;

    public StoreBannerAbstractViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The position is already reduced by the banner count, e.g. page 7 of a looped pager with 3
     * banners arrives as 1.
     */
    public abstract void bindData(Response141.BannerDto data, int position);

    public Object getData() {
        return data;
    }

    public void setHeader(Response141.BookListHeaderInfoDto header) {
        this.header = header;
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }
}
