package com.tormelin.reader.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.reader.base.BaseFragment;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the store's channel pages: the channel (and its scheme id) they show come in the
 * arguments, under KEY_CHANNEL and KEY_SCHEME_ID (ARG_* are the same keys).
 */
public abstract class StoreTabBaseFragment<VB extends ViewBinding> extends BaseFragment<VB> {
    public static final String KEY_CHANNEL = "channel";
    public static final String ARG_CHANNEL = KEY_CHANNEL;
    public static final String KEY_SCHEME_ID = "scheme_id";
    public static final String ARG_SCHEME_ID = KEY_SCHEME_ID;

    protected Response140.ChannelDto channel;
    /** The scheme id of the channel's page. */
    protected int subChannel;
    /** Set once the page's inflate time has been reported. */
    protected boolean pageTimeReported;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channel = (Response140.ChannelDto) args.getSerializable(KEY_CHANNEL);
            subChannel = args.getInt(KEY_SCHEME_ID);
        }
    }

    /** Extra fields of this page's reports: the channel it shows. */
    protected HashMap<String, Object> getReportParams() {
        HashMap<String, Object> params = new HashMap<>();
        if (channel != null) {
            params.put("channelId", channel.channelId);
            params.put("schemeId", subChannel);
        }
        return params;
    }

    /** The page's exposure position: its report params as JSON, "" without a channel. */
    protected String getTrackParams() {
        HashMap<String, Object> params = getReportParams();
        return params.isEmpty() ? "" : new JSONObject(params).toString();
    }

    /** Runs a module's link (an ndaction, or a page the app opens). */
    protected void openHref(String href) {
        executeNdAction(href);
    }
}
