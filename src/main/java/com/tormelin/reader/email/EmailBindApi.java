/*
 * Sends three email requests for comment binding through one HttpHelper client: bind (request
 * 50057 with Email), unbind (50059) and code check (50058 with Email and VerifyCode). Each request
 * sets IsCommentBind to 1. Each response toasts the server description. Status 10000 calls the
 * callback's success method, with the verify call passing the Response_50058 payload, and any
 * other status passes the description to onError. A network failure toasts a no-network message
 * and reports the numeric error code as a string. Callbacks may be null throughout.
 */
package com.tormelin.reader.email;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.Response_50058;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BindEmailCallback;

import app.net.RequestUrlBuilder;

public class EmailBindApi {

    /**
     * Client taken from HttpHelper's getClient in the constructor; all three requests and
     * cancelRequests go through it.
     */
    private HttpHelper httpHelper;

    public EmailBindApi() {
        httpHelper = HttpHelper.Companion.getClient();
    }

    /**
     * The result arrives asynchronously through callback, which is called before the toast is
     * posted.
     */
    public void bindEmail(String email, ActionCallback callback) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.addParam("Email", email);
        requestUrlBuilder.addParam("IsCommentBind", 1);
        String requestUrl = requestUrlBuilder.buildUrl(50057);

        httpHelper.newBuilder().setTargetClass(Void.class).setUrl(requestUrl).setRequestCode(50057).setFlag(true).setCallback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // Only 10000 counts as success. The description is toasted after either branch.
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
                Toaster.postShortText(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));

                if (callback != null) {
                    // The numeric code is turned into text so it fits the same onError used for
                    // server messages, e.g. 5 becomes "5".
                    callback.onError(errorCode + "");
                }
            }
        }).request();
    }

    /**
     * Sends no email, only the comment-bind flag. Result handling matches bindEmail.
     */
    public void unbindEmail(ActionCallback callback) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.addParam("IsCommentBind", 1);
        String requestUrl = requestUrlBuilder.buildUrl(50059);
        httpHelper.newBuilder().setTargetClass(Void.class).setUrl(requestUrl).setRequestCode(50059).setFlag(true).setCallback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
                Toaster.postShortText(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));

                if (callback != null) {
                    callback.onError(errorCode + "");
                }
            }
        }).request();
    }

    /**
     * Cancels through the same client the three requests were sent with.
     */
    public void cancelRequests() {
        if (httpHelper != null) {
            httpHelper.cancel();
        }
    }

    /**
     * Unlike the other two requests, success hands the parsed Response_50058 to the callback.
     */
    public void verifyEmailCode(String email, String code, BindEmailCallback callback) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.addParam("Email", email);
        requestUrlBuilder.addParam("VerifyCode", code);
        requestUrlBuilder.addParam("IsCommentBind", 1);
        String requestUrl = requestUrlBuilder.buildUrl(50058);
        httpHelper.newBuilder().setTargetClass(Response_50058.class).setUrl(requestUrl).setRequestCode(50058).setFlag(true).setCallback(new HttpCallback<BaseData<Response_50058>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_50058> ndData) {
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess(ndData.get());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
                Toaster.postShortText(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));

                if (callback != null) {
                    callback.onError(errorCode + "");
                }
            }
        }).request();
    }

}
