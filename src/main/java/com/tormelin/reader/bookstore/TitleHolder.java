package com.tormelin.reader.bookstore;

import android.view.View;

import com.tormelin.beandata.bookstore.Response141;

/**
 * The title bar of a store module that tracks clicks by the channel's position: binds like
 * StoreTitleBinder, and the "more" view also carries the position (tag style_click_track_position).
 */
public class TitleHolder extends StoreTitleBinder {
    private final View moreView;

    public TitleHolder(View root, View.OnClickListener moreClickListener) {
        super(root, moreClickListener);
        moreView = root.findViewById(com.jr.cdxs.ereader.R.id.more);
    }

    public void bindData(Response141.BookListViewDto data, String channelPosition) {
        bind(data, (com.tormelin.beandata.bookstore.Response140.ChannelDto) null);
        if (moreView != null) {
            moreView.setTag(com.jr.cdxs.ereader.R.id.style_click_track_position, channelPosition);
        }
    }
}
