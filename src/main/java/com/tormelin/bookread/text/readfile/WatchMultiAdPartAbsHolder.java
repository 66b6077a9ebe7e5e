package com.tormelin.bookread.text.readfile;

import android.text.TextUtils;
import android.view.ViewStub;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.ndaction.NdActionRunner;

/**
 * A pay panel part that offers a rewarded ad in place of paying. A tap starts the ad through the
 * data's ndaction link and tells the listener to drop the pending payment.
 */
public abstract class WatchMultiAdPartAbsHolder extends BasePayPanel<AdmobAdDto20018> {

    public interface WatchAdListener {
        void onCancelPay();
    }

    /** Also asked to redraw the page while a cool-down drains (the pending draw is interrupted). */
    protected final WatchAdListener watchAdListener;

    /** The ad cool-down in ms: the app config's watch-ad freeze time, read when the panel is made. */
    protected final long coldTime = ResponseCache.getInstance().getResponse().getWatchAdFreezeTime() * 1000L;

    public WatchMultiAdPartAbsHolder(ViewStub viewStub, WatchAdListener watchAdListener) {
        super(viewStub);
        this.watchAdListener = watchAdListener;
    }

    protected void watchAd(AdmobAdDto20018 data) {
        if (data == null || TextUtils.isEmpty(data.ndactionLink) || view == null) {
            return;
        }
        if (watchAdListener != null) {
            watchAdListener.onCancelPay();
        }
        NdActionRunner.from(view.getContext()).handleUrl(data.ndactionLink);
    }
}
