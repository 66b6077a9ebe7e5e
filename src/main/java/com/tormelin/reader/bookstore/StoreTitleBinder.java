package com.tormelin.reader.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;

/**
 * The title bar of a store module: the list's title, and a "more" view, shown when the header has a
 * buttonText, that carries the list (tag style_click_wrap_data) to the more-click listener. Clicks
 * on the title go to the title listener.
 */
public class StoreTitleBinder {
    private final TextView titleView;
    private final View moreView;
    private Response141.BookListViewDto data;

    public StoreTitleBinder(View root, View.OnClickListener moreClickListener) {
        titleView = root.findViewById(com.jr.cdxs.ereader.R.id.title);
        moreView = root.findViewById(com.jr.cdxs.ereader.R.id.more);
        setOnMoreClickListener(moreClickListener);
    }

    public void bind(Response141.BookListViewDto data, Response140.ChannelDto channel) {
        this.data = data;
        Response141.BookListHeaderInfoDto header = data == null ? null : BookListRepository.getListHeader(data);
        String title = header == null ? null : header.title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (moreView != null) {
            moreView.setTag(R.id.style_click_wrap_data, data);
            moreView.setVisibility(header == null || TextUtils.isEmpty(header.buttonText) ? View.GONE : View.VISIBLE);
        }
    }

    /** Binds the list; clicks on the title go to itemClickListener. */
    public void bind(Response141.BookListViewDto data, View.OnClickListener itemClickListener) {
        bind(data, (Response140.ChannelDto) null);
        setTitleClickListener(itemClickListener);
    }

    public Response141.BookListViewDto getData() {
        return data;
    }

    public Response141.BookListViewDto getBookListView() {
        return data;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        setTitleClickListener(listener);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        if (moreView != null) {
            moreView.setOnClickListener(listener);
        }
    }
}
