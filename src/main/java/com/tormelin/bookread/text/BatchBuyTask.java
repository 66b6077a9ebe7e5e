/*
 * Worker-thread half of an asynchronous multi-chapter purchase: run performs the blocking check
 * request, then posts a BatchBuyResultTask to the activity's UI thread.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.MultiBuyCheckResponse;

import java.lang.ref.WeakReference;

class BatchBuyTask implements Runnable{
    final MultiBuyHelper.MultiBuyInfo batchBuyInfo;
    /**
     * Held weakly so a long, retrying check does not keep a closed activity alive; checkMultiBuy
     * also stops retrying once it clears.
     */
    final WeakReference<Activity> activityRef;
    final MultiBuyHelper.MultiBuyListener listener;

    @Override
    public void run() {
        if (batchBuyInfo == null) {
            return;
        }

        // Blocks, possibly through several tries two seconds apart when needRetry is set.
        BaseData<MultiBuyCheckResponse> response = MultiBuyHelper.checkMultiBuy(activityRef, batchBuyInfo);

        // Read again after the request, since the activity may have been collected meanwhile.
        Activity a = activityRef.get();
        if (a == null) {
            return;
        }

        a.runOnUiThread(new BatchBuyResultTask(this, response));
    }

    BatchBuyTask(final MultiBuyHelper.MultiBuyInfo batchBuyInfo, final WeakReference<Activity> activityRef, final MultiBuyHelper.MultiBuyListener listener) {
        this.batchBuyInfo = batchBuyInfo;
        this.activityRef = activityRef;
        this.listener = listener;
    }
}
