/*
 * Sends a gift to a book through request tag 400102, with the book id and gift id as URL
 * parameters. sendGift runs asynchronously through an HttpHelper the caller supplies and reports
 * back through BindEmailCallback. sendGiftSync goes through the shared client and returns the raw
 * response for the caller to check.
 */
package com.tormelin.reader.gift;

import androidx.annotation.Nullable;

import app.net.RequestUrlBuilder;
import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.gift.Response400102;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.BindEmailCallback;

public class GiftRequests {
    public static void sendGift(long id, String bookId, HttpHelper helper, BindEmailCallback bindEmailCallback){
        // With no helper the call is dropped and the callback is never invoked.
        if (helper == null)
            return;
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.putParam("bookid", bookId);
        requestUrlBuilder.putParam("giftId", id);
        String url = requestUrlBuilder.buildUrlForTag(400102);
        helper.newBuilder()
                .setDataClass(Response400102.class)
                .setUrl(url)
                .setTag(400102)
                .setForcePull(true)
                .setCallback(new HttpCallback<BaseData<Response400102>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response400102> ndData) {
                        // A null body is reported as an error with an empty message, and unlike
                        // other responses it shows no toast.
                        if (ndData == null) {
                            if (bindEmailCallback != null) {
                                bindEmailCallback.onError("");
                            }
                            return;
                        }
                        // Status 10000 is the success code. Any other status passes the server's
                        // Description to onError.
                        if (ndData.StatusCode== 10000){
                            if (bindEmailCallback != null){
                                bindEmailCallback.onSuccess(ndData.get());
                            }
                        } else if (bindEmailCallback != null) {
                            bindEmailCallback.onError(ndData.Description);
                        }
                        // The server's Description is shown as a toast for both success and
                        // failure responses.
                        Toaster.postShortText(ndData.Description);
                    }
                    @Override
                    public void onError(int error_code, @Nullable Throwable e) {
                        // A transport failure shows the no-network toast and reports an empty
                        // message, the same as the null-body case.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if (bindEmailCallback != null){
                            bindEmailCallback.onError("");
                        }
                    }
                })// 启动请求
                .get();
    }

    /**
     * Marked synchronous, so the result is returned here instead of through a callback. Unlike
     * sendGift it sets no forced pull, and the caller must check StatusCode itself.
     */
    public static BaseData<Response400102> sendGiftSync(long id, String bookId){
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.putParam("bookid", bookId);
        requestUrlBuilder.putParam("giftId", id);
        String url = requestUrlBuilder.buildUrlForTag(400102);
        return HttpHelper.Companion.getClient().newBuilder()
                .setDataClass(Response400102.class)
                .setUrl(url)
                .setTag(400102)
                .setSync(true)
                .get();
    }
}
