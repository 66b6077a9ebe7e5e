/*
 * Handles the server reply to a chapter status request. When the reply's StatusCode is 10000, it
 * hands itself to ChapterStatusRunnable on the network executor, and that task updates the
 * activity's cached status with this chapter and status. On a network error it only posts a short
 * toast.
 */
package com.tormelin.bookread.text;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.utils.NetExecutors;

class ChapterStatusCallback extends HttpCallback<BaseData<Void>> {
     final BookChapterInfo chapterInfo;
     final int status;

    @Override
    public void onPulled(BaseData<Void> ndData) {

        // A null reply or any other status code leaves the cached status untouched.
        if (ndData != null && (ndData).StatusCode == 10000) {
            NetExecutors.getExecutor().execute(new ChapterStatusRunnable(this));
        }
    }

    ChapterStatusCallback(BookChapterInfo chapterInfo, int status) {
        this.chapterInfo = chapterInfo;
        this.status = status;
    }

    @Override
    public void onError(int errorCode, @Nullable Throwable t) {
        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
    }
}
