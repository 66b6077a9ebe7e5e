/*
 * Requests recommendation data from the server and hands the parsed result to a caller-supplied
 * callback. `requestRecommend` builds a URL from `costKey` and `type`, and adds `hasExtStr` only
 * when `hasExt` is positive. It then sends the request through the shared HTTP client. On success,
 * each present sub-item refreshes its local state before the callback runs. On error, only a
 * no-network toast is shown. `requestRecommendDefault` is the same call with `hasExt` fixed at 0.
 */
package com.tormelin.bookread.bundle;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

public class RecommendRequester {
    public static void requestRecommend(String costKey, int type, int hasExt, RecommendCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("costKey", costKey);
        builder.putParam("type", type);

        // A `hasExt` of zero or below leaves the parameter out. So `requestRecommendDefault`,
        // which passes 0, sends only `costKey` and `type`.
        if (hasExt > 0) {
            builder.putParam("hasExtStr", hasExt);
        }

        // The same tag value is passed to `setProtocolCode` below, so change both together.
        String url = builder.buildUrlForTag(3721);

        HttpHelper.Companion.getClient().newBuilder()
                .setResponseClass(ReturnRecommend400265.class)
                .setUrl(url)
                .setProtocolCode(3721)
                .setFlag(Boolean.TRUE)
                .setCallback(new HttpCallback<BaseData<ReturnRecommend400265>>() {
                    @Override
                    public void onPulled(BaseData<ReturnRecommend400265> ndData) {
                        ReturnRecommend400265 data = ndData.get();
                        // A response without data skips every local update. Each sub-item is
                        // updated only when it is present.
                        if (data != null) {
                            if (data.chargeItem != null) {
                                data.chargeItem.updateLocal();
                            }
                            if (data.svipItem != null) {
                                data.svipItem.updateLocal();
                            }
                            if (data.cardInfo != null) {
                                data.cardInfo.updateLocal();
                            }
                        }

                        // When the data or the callback is null, the caller gets no notice at all.
                        if (data != null && callback != null) {
                            data.updateActivityLocalTime();
                            callback.onRecommend(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        // The callback is never invoked on failure, so callers that wait on it
                        // receive nothing.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .execute();
    }

    public static void requestRecommendDefault(String costKey, int type, RecommendCallback callback) {
        requestRecommend(costKey, type, 0, callback);
    }

    public interface RecommendCallback {
        void onRecommend(ReturnRecommend400265 data);
    }
}
