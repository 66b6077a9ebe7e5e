/*
 * Sends an email change request and publishes the server's Description text through lazily created
 * LiveData. changeEmail adds DoType (1 when hasBind is true, otherwise 0) and EMail to the tag
 * 50056 URL. Any pulled response, whatever its status, posts Description to getEmailResult. Only a
 * request error toasts and calls the optional callback.
 */
package com.tormelin.reader.user;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.ActionCallback;

import app.net.RequestUrlBuilder;

public class EmailViewModel extends ViewModel {
    /**
     * Created on first access by getEmailResult, so observers and changeEmail always share one
     * instance.
     */
    private MutableLiveData<String> emailResult;
    public void changeEmail(String newEmail, boolean hasBind, ActionCallback callback){
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("DoType", (hasBind ? 1 : 0));
        urlBuilder.putParam("EMail", newEmail);
        String cancelAccountUrl = urlBuilder.buildUrlForTag(50056);
        HttpHelper.Companion.getClient().newBuilder()
                .setResponseClass(Void.class)
                .setFlag(true)
                .setUrl(cancelAccountUrl)
                .setTag(50056)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // postValue is used because the callback thread is not known; observers
                        // get Description even for non-success status codes.
                        getEmailResult().postValue(ndData.Description);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if (callback!=null){
                            // The callback receives an empty message; the toast has already told
                            // the user.
                            callback.onError("");
                        }
                    }
                })
                .execute();
    }



    /**
     * Lazily creates the LiveData; it is not synchronized.
     */
    public MutableLiveData<String> getEmailResult(){
        if (emailResult==null){
            emailResult = new MutableLiveData<>();
        }
        return emailResult;
    }
}
