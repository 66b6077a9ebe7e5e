/*
 * Routes numbered requests arriving through a shared interface to app features: building request
 * URLs, opening reader and recharge screens, refreshing or observing the user, running actions
 * that need a login, reporting events, sending a buyback request and checking the language. handle
 * switches on the code, checks the runtime types of params.data and params.extra, and acts on
 * them. For the two URL cases, fillParams writes its result back into params.extra, so the caller
 * reads the URL from the same params object it passed in. Results are 0, -1 or -2 depending on the
 * branch, and unknown codes give -2.
 */
package com.tormelin.common.modelInterfaceImpl;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.activity.BookCommentActivity;
import com.tormelin.reader.activity.ReadEndActivity;
import com.tormelin.reader.common.LoginUtils;
import com.tormelin.reader.changelanguage.LanguageSwitcher;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.viewmodel.UserViewModel;

import java.util.Map;

import commoninterface.CommonInterface;
import commoninterface.CommonInterfaceParams;

import app.net.RequestUrlBuilder;

public class MessageDispatcher implements CommonInterface {
    /**
     * Copies every entry of a Map in data into the builder, then turns extra into a URL. An
     * Integer extra is treated as a tag and replaced by the string buildUrlForTag returns. A
     * String extra becomes the base URL and is replaced by getDefaultUrl(). Any other extra,
     * including null, is left unchanged. The result travels only through extra; the return value
     * is always 0.
     */
    private int fillParams(CommonInterfaceParams commonInterfaceParams, RequestUrlBuilder mUrl) {
        if (commonInterfaceParams.data instanceof Map){
            Map<String, Object> params = (Map<String, Object>) commonInterfaceParams.data;
            mUrl .putAllParams(params);
        }

        if (commonInterfaceParams.extra instanceof Integer){
            // Example: extra holding Integer 5 becomes the URL String for tag 5, so the field
            // changes type from Integer to String.
            commonInterfaceParams.extra = buildTag(mUrl, (int) commonInterfaceParams.extra);
        } else if (commonInterfaceParams.extra instanceof String){
            mUrl.setBaseUrl(commonInterfaceParams.extra.toString());
            commonInterfaceParams.extra = mUrl.getDefaultUrl();
        }
        return 0;
    }


    @Override
    public int handle(int i, CommonInterfaceParams commonInterfaceParams) {
        // Only 10001 and 10002 check for a null params and return -1; the two differ only in the
        // builder constructor they use.
        switch (i){
            case 10001:
                if (commonInterfaceParams == null ){
                    return -1;
                }
                // The builder is created with the boolean argument false; 10002 uses the
                // no-argument constructor instead.
                return fillParams(commonInterfaceParams,new RequestUrlBuilder(false));

            case 10002:
                if (commonInterfaceParams == null ){
                    return -1;
                }
                return fillParams(commonInterfaceParams,new RequestUrlBuilder());

            case 10003:
                // Expects data to be an Activity and extra to be a String or null, because both
                // are cast without a type check.
                BookCommentActivity.start((Activity) commonInterfaceParams.data,(String) commonInterfaceParams.extra);
                return -2;

            case 10004:
                if (commonInterfaceParams.data instanceof AppCompatActivity){
                    // The provider is scoped to the activity, so get returns the UserViewModel
                    // instance that activity already holds, and refreshUser acts on that shared
                    // state.
                    ViewModelProvider viewModelProvider = new ViewModelProvider(
                            (AppCompatActivity) commonInterfaceParams.data);
                    UserViewModel userViewModel = viewModelProvider.get(UserViewModel.class);
                    // 刷新用户信息
                    userViewModel.refreshUser();
                }
                return -2;
            case 10005:
                if (commonInterfaceParams.data instanceof AppCompatActivity && commonInterfaceParams.extra instanceof Observer){
                    ViewModelProvider viewModelProvider = new ViewModelProvider(
                            (AppCompatActivity) commonInterfaceParams.data);
                    UserViewModel userViewModel = viewModelProvider.get(UserViewModel.class);
                    // The observer is bound to the activity's lifecycle, so LiveData stops
                    // delivering to it once the activity is destroyed.
                    userViewModel.getUserLiveData().observe(
                            (AppCompatActivity) commonInterfaceParams.data,(Observer) commonInterfaceParams.extra);
                }
                return -2;
            case 10006:
                if (commonInterfaceParams.data instanceof Activity){
                    // A String extra opens recharge through startWithBook with that value; any
                    // other extra opens the plain recharge screen.
                    if (commonInterfaceParams.extra instanceof String){
                        RechargeActivity.startWithBook((Activity) commonInterfaceParams.data,String.valueOf(commonInterfaceParams.extra));
                    }else {
                        RechargeActivity.start((Activity) commonInterfaceParams.data);
                    }
                }
                return -2;
            case 10007:
                // Returns 0 only when the screen was started; a data value that is not an Activity
                // gives -2.
                if (commonInterfaceParams.data instanceof Activity){
                    ReadEndActivity.start((Activity) commonInterfaceParams.data,(String)commonInterfaceParams.extra);
                    return 0;
                }
                return -2;
            case 10009:
                if (commonInterfaceParams.data instanceof FragmentActivity
                    && commonInterfaceParams.extra instanceof Runnable
                ){
                    // A logged-in user gets the Runnable at once. Otherwise login opens and the
                    // Runnable runs only on success; on cancel it is dropped. In both paths 0 is
                    // returned immediately, before any login finishes.
                    if (!LoginUtils.isLoggedIn((FragmentActivity) commonInterfaceParams.data)){
                        LoginUtils.login((FragmentActivity) commonInterfaceParams.data, new LoginUtils.LoginCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSuccess() {
                                ((Runnable) commonInterfaceParams.extra).run();
                            }
                        });
                    }else {
                        ((Runnable) commonInterfaceParams.extra).run();
                    }
                    return 0;
                }
                return -2;
            case 10008:
                if (commonInterfaceParams.data instanceof Map){
                    Map<String, Object> map = (Map<String, Object>) commonInterfaceParams.data;
                    // Nothing is reported unless action is a String. Any of s0, s1 or f0 that is
                    // missing or not a String is sent as an empty string. Example: {action:
                    // "open", s0: 5} reports ("open", "", "", "").
                    Object actionObj = map.get("action");
                    if (actionObj instanceof String){
                        String done = "";
                        if (map.get("s0") instanceof String) {
                            done = (String) map.get("s0");
                        }
                        String s1 = "";
                        if (map.get("s1") instanceof String) {
                            s1 = (String) map.get("s1");
                        }
                        String f0 = "";
                        if (map.get("f0") instanceof String) {
                            f0 = (String) map.get("f0");
                        }
                        ActionReporter.reportActionWithF0((String) actionObj, done, s1, f0);
                    }
                }
                return -2;

            case 10022:
                // String.valueOf turns a null data or extra into the text "null" rather than
                // throwing.
                String serialInfo = String.valueOf(commonInterfaceParams.data);
                String couponId = String.valueOf(commonInterfaceParams.extra);
                RequestUrlBuilder mUrl = new RequestUrlBuilder();
                mUrl.putParam("PayInfo", serialInfo);
                mUrl.putParam("couponId", couponId);
                String buybackUrl = mUrl.buildUrlForTag(1022);
                // Sent asynchronously with no response body expected. A pulled response is
                // ignored, and only an error is surfaced, as the no-network toast. handle has
                // already returned 0 before the request completes.
                HttpHelper.Companion.getClient().newBuilder()
                        .setResponseType(Void.class)
                        .setUrl(buybackUrl)
                        .setRequestCode(1022)
                        .setAsync(true)
                        .setCallback(new HttpCallback<BaseData<Void>>() {
                            @Override
                            public void onPulled(@Nullable BaseData<Void> ndData) {

                            }

                            @Override
                            public void onError(int errorCode, @Nullable Throwable t) {
                                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                            }
                        }
                        ).request();
                break;
            case 11002:
                // Only a String extra triggers the language check; either way the break leads to
                // the final return 0.
                if (commonInterfaceParams.extra instanceof String){
                    LanguageSwitcher.checkLanguage((String) commonInterfaceParams.extra);
                }
                break;
            default:
                return -2;
        }
        return 0;
    }

    /**
     * Thin wrapper over buildUrlForTag, used by fillParams for Integer extras.
     */
    private String buildTag(RequestUrlBuilder mUrl,int tag) {
        return mUrl.buildUrlForTag(tag);
    }
}
