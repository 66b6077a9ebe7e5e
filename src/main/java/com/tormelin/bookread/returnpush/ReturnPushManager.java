package com.tormelin.bookread.returnpush;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.Response_400265;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.Response_200186;

import app.net.RequestUrlBuilder;

/**
 * What the reader offers a user who leaves a book (ExitReadingPopupManager): the exit recommend for
 * the book (400265, loaded when the reader opens and again at each paid chapter) and the last
 * chapter buy response (200186, its buy-now offer). Once the user has bought from the exit popup,
 * the offers are spent.
 */
public class ReturnPushManager {
    private final String bookId;
    public volatile Response_400265 response400265;
    public volatile Response_200186 response200186;

    public ReturnPushManager(String bookId) {
        this.bookId = bookId;
        load();
    }

    private void load() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("bookId", bookId);
        HttpHelper.Companion.getClient().newBuilder()
                .responseClass(Response_400265.class)
                .url(builder.buildUrlForTag(400265))
                .requestCode(400265)
                .callback(new HttpCallback<BaseData<Response_400265>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_400265> ndData) {
                        if (ndData != null && ndData.StatusCode == 10000) {
                            response400265 = ndData.get();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                    }
                }).get();
    }

    /** A paid chapter is reached: the recommend is asked for again, the old one dropped. */
    public void reset() {
        response400265 = null;
        load();
    }

    /** The user bought from the exit popup: no offer is shown on the next exit. */
    public void reportExit() {
        response400265 = null;
        response200186 = null;
    }
}
