/*
 * Sends one gift for a book off the main thread and reports the outcome with a toast. A null
 * result shows the no-network message; otherwise the server's Description is shown. Only status
 * 10000 passes the response on to the gift screen. The screen is held weakly, so a screen that has
 * closed is skipped rather than kept alive.
 */
package com.tormelin.reader.gift;

import android.os.AsyncTask;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.gift.Response400102;
import com.tormelin.beandata.gift.ResponseGift400101;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.reader.activity.GiftSendActivity;

import java.lang.ref.WeakReference;

/**
 * Sends a gift (400102) off the main thread once its button's action has run; on success the gift
 * screen, if still open, shows the gift and reloads.
 */
public class GiftSendTask extends AsyncTask<Void, Void, BaseData<Response400102>> {
    /**
     * The reference is weak so that the running task does not keep the screen in memory after it
     * closes.
     */
    private final WeakReference<GiftSendActivity> activityRef;
    private final ResponseGift400101 gift;
    private final String bookId;

    public GiftSendTask(GiftSendActivity activity, ResponseGift400101 gift, String bookId) {
        this.activityRef = new WeakReference<>(activity);
        this.gift = gift;
        this.bookId = bookId;
    }

    @Override
    protected BaseData<Response400102> doInBackground(Void... voids) {
        // This runs on a background thread, and onPostExecute treats a null return as no network.
        return GiftRequests.sendGiftSync(gift.giftId, bookId);
    }

    @Override
    protected void onPostExecute(BaseData<Response400102> result) {
        if (result == null) {
            Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            return;
        }
        Toaster.postShortText(result.Description);
        GiftSendActivity activity = activityRef.get();
        // The Description toast appears for failures as well. The screen is told only when the
        // status is 10000 and ActivityUtils does not report it destroyed.
        if (result.StatusCode == 10000 && !ActivityUtils.isActivityDestroyed(activity)) {
            activity.onGiftSent(result.get());
        }
    }
}
