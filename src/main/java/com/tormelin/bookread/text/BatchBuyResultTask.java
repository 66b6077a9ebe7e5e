/*
 * Runs on the UI thread with the check result that BatchBuyTask fetched, and picks the next
 * purchase step. A successful check either shows a confirm dialog or starts the purchase request
 * directly through MultiBuyHelper, depending on needConfirm. Any other result is reported as a
 * failure. It reads the purchase info, listener and weak activity reference from the BatchBuyTask
 * that posted it.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.MultiBuyCheckResponse;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;

class BatchBuyResultTask implements Runnable{
    final BatchBuyTask outer;
    final BaseData<MultiBuyCheckResponse> response;
    @Override
    public void run() {
        Activity a = outer.activityRef.get();
        // The activity may have gone while the check ran; then nothing is shown or reported.
        if (a == null) {
            return;
        }

        // A null response ends the task with no toast, no hideWait and no listener call.
        if (response != null) {
            boolean success = response.StatusCode == 10000;

            if (success && response.get() != null && ((MultiBuyCheckResponse) response.get()).item != null) {
                MultiBuyCheckResponse checkResponse = (MultiBuyCheckResponse) response.get();
                // The wait indicator is hidden only before the dialog. On the direct path it stays
                // up, and execute will not show a second one while isWaiting is true.
                if (outer.batchBuyInfo.needConfirm) { // 需要用户确认
                    if (a instanceof BaseActivity)
                        ((BaseActivity) a).hideWait();

                    MultiBuyHelper.showMultiBuyConfirm(a, checkResponse.item, outer.batchBuyInfo, outer.listener);
                } else { // 直接重试购买
                    MultiBuyHelper.execute(a, checkResponse.item.href, outer.batchBuyInfo, outer.listener);
                }
            } else {
                // This branch covers a code other than 10000, and also a success with no payload
                // or no item. The server Description is the toast text.
                Toaster.postLongText(response.Description);
                if (a instanceof BaseActivity) {
                    BaseActivity b = (BaseActivity) a;
                    b.hideWait();
                }
                if (outer.listener != null) {
                    outer.listener.onBuyFailed(outer.batchBuyInfo);
                }
            }
        }


    }

    BatchBuyResultTask(final BatchBuyTask outer, final BaseData<MultiBuyCheckResponse> response) {
        this.outer = outer;
        this.response = response;
    }
}
