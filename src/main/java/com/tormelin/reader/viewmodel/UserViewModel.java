/*
 * Holds the account state and lazily created LiveData streams for sign-in, pop-up, coupon action
 * and toast results. Each public request builds a URL with RequestUrlBuilder and a request code,
 * sends it through httpHelper, and passes the parsed response to a private handle method through a
 * weak reference, so responses are dropped once the view model has been collected. The handlers
 * treat status 10000 as the success path: they update the shared UserLiveData, save the user
 * through DbExecutor and notify the ActionCallback. Profile edits that include a picture first go
 * through ImageUploadTask on a network executor and then reach submitProfile. A successful user
 * load also starts the real-name request and, at most once per instance, the pop-up requests that
 * PopManager's flags gate.
 */
package com.tormelin.reader.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import app.net.RequestUrlBuilder;
import protocol.AccountRequestCode;
import com.tormelin.advertise.SdkTypeStore;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.entry.UserEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.user.UserLiveData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.HttpParamUtils;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.net.response.LoginResponse;
import com.tormelin.reader.net.response.Response_1023;
import com.tormelin.reader.pop.PopManager;
import com.tormelin.reader.sign.SignNotificationHelper;
import com.tormelin.reader.user.UserConverter;
import com.tormelin.ump.UmpHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UserViewModel extends BaseViewModel {


    /**
     * Request parameter keys for profile edits. submitProfile copies map entries into the URL as
     * they are, and handleProfileUpdateResult reads back only KEY_NICK_NAME and KEY_SEX to patch
     * the cached user. These fields are static but not final, so reassigning one changes both the
     * request and the readback.
     */
    public static String KEY_NICK_NAME = "nkname";
    public static String KEY_SEX = "sexy";
    public static String KEY_PROVINCE = "Province";
    public static String KEY_CITY = "City";
    public static String KEY_BIRTHDAY = "Birthday";
    public static String KEY_COUNTRY = "Country";

    private MutableLiveData<Response_40034> popInfoLiveData; // 弹窗通知
    private MutableLiveData<Action_500371> actionLiveData; // 弹窗通知
    private MutableLiveData<String> toastLiveData; // Toast的发布
    private MutableLiveData<Response_6001> signInLiveData; // 签到
    private MutableLiveData<Response_6002> signListLiveData; // 签到
    private MutableLiveData<Response_6002> signStateLiveData; // 签到
    private MutableLiveData<Integer> flagLiveData; // 标志位
    private MutableLiveData<Integer> tempLiveData = null;
    private MutableLiveData<List<TalkEntry>> talkListLiveData;
    /**
     * UserLiveData.getInstance() returns one shared object, so every UserViewModel instance reads
     * and writes the same user state.
     */
    private UserLiveData userLiveData = UserLiveData.getInstance(); // 用户状态LiveData
    /**
     * Becomes true the first time a successful user load sees PopManager.shown set. This limits
     * the pop-up requests that handleUserInfoResult starts to one round per view model instance.
     */
    private boolean popShown = false; // 弹窗是否已显示

    /**
     * A null response is ignored and the callback is not called. On status 10000 the new user is
     * published, the callback gets onSuccess, and only after that is the user written to the
     * database. Any other status passes Description to onError.
     */
    private void handleLoginResult(BaseData<UserInfoData> ndData, com.tormelin.reader.viewmodel.ActionCallback callBack) {

        if (null == ndData)
            return;

        if (ndData.StatusCode == 10000) {
            // Only the first element of ResponseObject is used as the logged-in user.
            UserInfoData userInfo = ndData.ResponseObject.get(0);

            // The analytics user id is reported only when there is no cached user or the id has
            // changed. For example, with cached id 42 and a new id 42 nothing is reported; with a
            // new id 57 it is reported.
            if (getUserLiveData().getValue() == null || getUserLiveData().getValue().userId != userInfo.userId) {
                AnalyticsReporter.setUserId(String.valueOf(userInfo.userId));
            }

            getUserLiveData().setValue(userInfo);
            if (null != callBack)
                callBack.onSuccess();
            DbExecutor.getInstance().saveUser(UserConverter.toEntry(userInfo));
        } else {
            if (null != callBack)
                callBack.onError(ndData.Description);
        }
    }

    /**
     * Follows the same steps as handleLoginResult but never updates the analytics user id.
     */
    private void handlePhoneLoginResult(BaseData<UserInfoData> ndData, com.tormelin.reader.viewmodel.ActionCallback callBack) {

        if (null == ndData)
            return;

        if (ndData.StatusCode == 10000) {
            UserInfoData userInfo = ndData.ResponseObject.get(0);
            getUserLiveData().setValue(userInfo);
            if (null != callBack)
                callBack.onSuccess();
            DbExecutor.getInstance().saveUser(UserConverter.toEntry(userInfo));
        } else {
            if (null != callBack)
                callBack.onError(ndData.Description);
        }
    }

    /**
     * On success this clears isAutoAccount on the cached user and republishes it. If there is no
     * cached user, neither onSuccess nor onError is called.
     */
    private void handlePasswordChangeResult(BaseData<Void> ndData, com.tormelin.reader.viewmodel.ActionCallback callBack) {

        if (null == ndData)
            return;

        if (ndData.StatusCode == 10000) {
            UserInfoData userInfo = getUserLiveData().getValue();
            if (userInfo != null) {
                userInfo.isAutoAccount = false;
                getUserLiveData().setValue(userInfo);
                if (null != callBack)
                    callBack.onSuccess();
            }
        } else {
            if (null != callBack)
                callBack.onError(ndData.Description);
        }
    }

    /**
     * Handles only statuses 10000 and 10012; any other status leaves all state unchanged.
     */
    private void handleUserInfoResult(BaseData<UserInfoData> ndData) {

        if (null == ndData)
            return;

        switch (ndData.StatusCode) {
            case 10000:
                // The whole success step is wrapped in a Throwable catch, so a failure in any call
                // (SDK type, database, LiveData, cache) is logged and skips the remaining steps.
                // requestRealNameState below still runs.
                try {
                    UserInfoData data = ndData.get();
                    if (data != null) {
                        SdkTypeStore.saveSdkType(data.adInitType);
                        // The hasUMP flag is passed on as 1 when true and 0 when false.
                        UmpHelper.INSTANCE.setUserAdType(data.hasUMP ? 1 : 0);

                        // 存入数据库
                        DbExecutor.getInstance().saveUser(UserConverter.toEntry(data));

                        // 存入livedata
                        getUserLiveData().postValue(data);
                        UserManager.getInstance().updateUserInfo(data);

                        // Passes the new money and giftMoney balances to the chapter cache.
                        com.tormelin.bookread.text.ChapterCache.updateMoney(data.money, data.giftMoney);

                        // Both flags must hold: popShown stops a second round for this instance,
                        // and PopManager.shown must already be set before any pop-up request is
                        // made.
                        if(!popShown && PopManager.shown) {
                            popShown = true;
                            showPopIfNeeded();
                        }
                    }

                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
                // Sits outside the try, so the real-name request is sent on every 10000 response,
                // even when the steps above threw.
                requestRealNameState();
                break;
            case 10012:
                // 重新登录
                UserManager.getInstance().logout();
                refreshUser();
                // 提示用户
                getToastLiveData().postValue(ndData.Description);
                break;
        }
    }

    /**
     * Only status 10000 has an effect; other statuses and null responses are ignored silently.
     */
    private void handleSignInResult(BaseData<Response_6001> ndData) {
        if (null == ndData)
            return;

        if (ndData.StatusCode == 10000) {
            UserInfoData userInfo = getUserLiveData().getValue();
            if (null != userInfo) {
                // Updates the cached user in place and saves it, so the signed-in flag survives
                // until the next server load.
                userInfo.signIn = true;
                getUserLiveData().setValue(userInfo);
                DbExecutor.getInstance().saveUser(UserConverter.toEntry(userInfo));
            }
            // refreshUser is throttled, so this reload can be skipped if another refresh ran
            // within its window.
            refreshUser();
            getSignInLiveData().setValue(ndData.get());
            // Assumes ndData.get() is non-null on success, the same as the line above that
            // publishes it.
            Toaster.postShortText(ndData.get().msg);
        }
    }

    /**
     * Restores the user saved in the database when nothing is cached yet; a null entry changes
     * nothing.
     */
    private void handleLocalUserData(UserEntry entry) {

        if (null == entry)
            return;

        // A stored signed-in flag counts only for the day of signInTime. An entry signed in
        // yesterday is loaded with signedIn false.
        if (!com.tormelin.reader.utils.DateUtils.isToday(entry.signInTime)) {
            entry.signedIn = false;
        }

        UserInfoData user = UserConverter.fromEntry(entry);
        getUserLiveData().setValue(user);

        // The sign reminder notification is cancelled only when the restored user has signed in
        // today.
        if (entry.signedIn) {
            SignNotificationHelper.cancelSignNotification();
        }

    }

    /**
     * Response_1023 is parsed directly, not wrapped in BaseData, so the check uses resultState
     * instead of StatusCode.
     */
    private void handleRealNameResult(Response_1023 result) {
        if (result == null) {
            return;
        }

        if (result.resultState == 10000) {
            UserInfoData userInfo = getUserLiveData().getValue();
            if (userInfo != null) {
                // Changes the cached object in place without setValue, so observers are not
                // re-notified by this step alone.
                userInfo.hasRealName = result.hasRealName;
            }
        }
    }

    /**
     * params and body are the same values submitProfile sent. A non-null body marks that an image
     * was part of the request.
     */
    private void handleProfileUpdateResult(@Nullable BaseData<UserInfoData> ndData, com.tormelin.reader.viewmodel.ActionCallback callBack, Map<String, String> params,
                                           byte[] body) {
        if (null != ndData && !TextUtils.isEmpty(ndData.Description) && null != callBack)
            callBack.onError(ndData.Description);

        if (ndData != null && ndData.StatusCode == 10000) {
            UserInfoData userInfo = getUserLiveData().getValue();
            // With no cached user there is nothing to patch, so the method returns without calling
            // onSuccess.
            if (userInfo == null) {
                return;
            }
            if (null != params) {
                if (params.containsKey(KEY_NICK_NAME)) {
                    userInfo.nickName = params.get(KEY_NICK_NAME);
                }
                if (params.containsKey(KEY_SEX)) {
                    try {
                        // A non-numeric or missing value such as "abc" makes Integer.valueOf
                        // throw; the error is logged and sex keeps its old value.
                        userInfo.sex = Integer.valueOf(params.get(KEY_SEX));
                    } catch (Throwable e) {
                        LogUtils.logException(e);
                    }
                }
            }
            // The head image URL returned by the server is used only when an image body was sent.
            // If reading it fails, the error is logged and the other field changes are still
            // saved.
            if (null != body) {
                try {
                    userInfo.userHeadImg = ndData.get().userHeadImg;
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            // The patched user is published, the callback gets onSuccess, and then the user is
            // written to the database, the same order the login handlers use.
            getUserLiveData().setValue(userInfo);
            if (null != callBack)
                callBack.onSuccess();
            DbExecutor.getInstance().saveUser(UserConverter.toEntry(userInfo));

        }
    }

    /**
     * If the cached user has already signed in, this publishes null without any network call.
     * Otherwise it requests the sign list and routes the result to handleSignStateResult, not
     * handleSignListResult.
     */
    private void requestSignState() {
        if (getUserLiveData().getValue() != null && getUserLiveData().getValue().signIn) {
            getSignStateLiveData().setValue(null);
        } else {
            String url = new RequestUrlBuilder(ApplicationReader.appContext, true).buildUrlForTag(AccountRequestCode.SIGNIN_LIST);
            WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
            httpHelper.newRequest().responseClass(Response_6002.class).url(url).requestCode(AccountRequestCode.SIGNIN_LIST).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_6002>>() {
                @Override
                public void onPulled(BaseData<Response_6002> ndData) {

                    UserViewModel viewModel = weakRef.get();
                    if (viewModel == null)
                        return;

                    viewModel.handleSignStateResult(ndData);
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable cause) {
                    // On a network error the sign-state LiveData is left unchanged and only a
                    // toast is shown.
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                }
            }).get();
        }
    }

    /**
     * Uses a different builder constructor and the ByteResolver, so the response comes back as a
     * bare Response_1023. Errors are ignored silently.
     */
    private void requestRealNameState() {
        String url = new RequestUrlBuilder(false).buildUrlForTag(1023);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(Response_1023.class).url(url).resolver(ByteResolver.class).requestCode(1023).setFlag(Boolean.TRUE).callback(new HttpCallback<Response_1023>() {
            @Override
            public void onPulled(Response_1023 ndData) {

                UserViewModel viewModel = weakRef.get();

                if (viewModel == null)
                    return;

                viewModel.handleRealNameResult(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
            }
        }).get();
    }

    private void requestPopInfo() {
        String url = new RequestUrlBuilder(ApplicationReader.appContext, true).buildUrlForTag(40034);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(Response_40034.class).url(url).requestCode(40034).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_40034>>() {
            @Override
            public void onPulled(BaseData<Response_40034> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handlePopInfoResult(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                // On a network error this shows a toast and also publishes null, so pop-info
                // observers always receive a value.
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handlePopInfoResult(null);
            }
        }).get();
    }

    private void requestActionInfo() {
        // A coupon date already recorded as today publishes null without any request.
        if (AppPrefs.getInstance().isCouponDateToday()) {
            getActionLiveData().setValue(null);
        } else {
            RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
            // Debug builds always send maxId 0. Other builds send the stored coupon max, for
            // example 37 gives maxId=37.
            requestUrlBuilder.putParam("maxId", AppContext.isDebug ? 0 : AppPrefs.getInstance().getCouponMax());
            String url = requestUrlBuilder.buildUrlForTag(500371);
            WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
            httpHelper.newRequest().responseClass(Action_500371.class).url(url).requestCode(500371).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Action_500371>>() {
                @Override
                public void onPulled(BaseData<Action_500371> ndData) {

                    UserViewModel viewModel = weakRef.get();
                    if (viewModel == null)
                        return;

                    viewModel.handleActionResult(ndData);
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable cause) {
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));

                    UserViewModel viewModel = weakRef.get();
                    if (viewModel == null)
                        return;

                    viewModel.handleActionResult(null);
                }
            }).get();
        }

    }

    /**
     * A null response or any status other than 10000 publishes null instead of leaving the old
     * value.
     */
    private void handlePopInfoResult(BaseData<Response_40034> ndData) {
        if (null == ndData || ndData.StatusCode != 10000) {
            getPopInfoLiveData().setValue(null);
            return;
        }
        getPopInfoLiveData().setValue(ndData.get());
    }

    private void handleActionResult(BaseData<Action_500371> ndData) {
        if (null != ndData && ndData.StatusCode == 10000) {
            Action_500371 result = ndData.get();
            getActionLiveData().setValue(result);
        } else {
            getActionLiveData().setValue(null);
        }
    }

    /**
     * Marks each sign item in order. Items before the first isToday item get dayFlag -1, isToday
     * items get 1, and later items get 2. For example, [a, b, today, d] becomes -1, -1, 1, 2; a
     * list with no isToday item is all -1. Each total is the base gain plus the sign-card gain,
     * for example gainGift 5 and signCardGainGift 3 give 8. The last item is flagged isLastDay.
     * This marking runs on every status, but only a 10000 response is published.
     */
    private void handleSignStateResult(BaseData<Response_6002> ndData) {
        if (null == ndData)
            return;

        Response_6002 result = ndData.get();

        if (result != null && result.items != null) {
            boolean todayFound = false;
            for (Response_6002.SignItem item : result.items) {
                if (item.isToday) {
                    item.dayFlag = 1;
                    todayFound = true;
                } else {
                    if (!todayFound) {
                        item.dayFlag = -1;
                    } else {
                        item.dayFlag = 2;
                    }
                }
                //重算累计的钻数、点数和礼券数
                int totalGainGift = item.gainGift + item.signCardGainGift;
                item.setTotalGainGift(totalGainGift);

                int totalGainJiFen = item.gainJiFen + item.signCardGainJiFen;
                item.setTotalGainJiFen(totalGainJiFen);

                int totalGainMoney = item.gainMoney + item.signCardGainMoney;
                item.setTotalGainMoney(totalGainMoney);
            }
            // The size check keeps an empty item list from failing when the last element is read.
            if (result.items.size() > 0) {
                result.items.get(result.items.size() - 1).isLastDay = true;
            }
        }

        if (null != ndData && ndData.StatusCode == 10000) {
            // The server's hasSigned flag publishes null; otherwise the marked-up response is
            // published.
            if (ndData.get().hasSigned) {
                getSignStateLiveData().setValue(null);
            } else {
                getSignStateLiveData().setValue(ndData.get());
            }
        }
    }

    /**
     * Marks items the same way as handleSignStateResult. The difference is that on 10000 it always
     * publishes to the sign-list LiveData, whatever hasSigned says.
     */
    private void handleSignListResult(BaseData<Response_6002> ndData) {
        if (null == ndData)
            return;

        Response_6002 result = ndData.get();

        if (result != null && result.items != null) {
            boolean todayFound = false;
            for (Response_6002.SignItem item : result.items) {
                if (item.isToday) {
                    item.dayFlag = 1;
                    todayFound = true;
                } else {
                    if (!todayFound) {
                        item.dayFlag = -1;
                    } else {
                        item.dayFlag = 2;
                    }
                }
                //重算累计的钻数、点数和礼券数
                int totalGainGift = item.gainGift + item.signCardGainGift;
                item.setTotalGainGift(totalGainGift);

                int totalGainJiFen = item.gainJiFen + item.signCardGainJiFen;
                item.setTotalGainJiFen(totalGainJiFen);

                int totalGainMoney = item.gainMoney + item.signCardGainMoney;
                item.setTotalGainMoney(totalGainMoney);
            }
            if (result.items.size() > 0) {
                result.items.get(result.items.size() - 1).isLastDay = true;
            }
        }

        if (null != ndData && ndData.StatusCode == 10000) {
            getSignListLiveData().setValue(ndData.get());
        }
    }

    /**
     * Each LiveData getter here creates its object on the first call and returns that same object
     * afterwards, so handlers and observers share one instance.
     */
    public MutableLiveData<Response_40034> getPopInfoLiveData() {
        if (null == popInfoLiveData) {
            popInfoLiveData = new MutableLiveData<>();
        }
        return popInfoLiveData;
    }

    public MutableLiveData<Action_500371> getActionLiveData() {
        if (null == actionLiveData) {
            actionLiveData = new MutableLiveData<>();
        }
        return actionLiveData;
    }

    public MutableLiveData<Integer> getTempLiveData() {
        if (null == tempLiveData) {
            tempLiveData = new MutableLiveData<>();
        }
        return tempLiveData;
    }

    public MutableLiveData<String> getToastLiveData() {
        if (null == toastLiveData) {
            toastLiveData = new MutableLiveData<>();
        }
        return toastLiveData;
    }

    public MutableLiveData<Response_6001> getSignInLiveData() {
        if (null == signInLiveData) {
            signInLiveData = new MutableLiveData<>();
        }
        return signInLiveData;
    }

    public MutableLiveData<Response_6002> getSignListLiveData() {
        if (null == signListLiveData) {
            signListLiveData = new MutableLiveData<>();
        }
        return signListLiveData;
    }

    public MutableLiveData<Response_6002> getSignStateLiveData() {
        if (null == signStateLiveData) {
            signStateLiveData = new MutableLiveData<>();
        }
        return signStateLiveData;
    }

    public MutableLiveData<Integer> getFlagLiveData() {
        if (null == flagLiveData) {
            flagLiveData = new MutableLiveData<>();
        }
        return flagLiveData;
    }
    public MutableLiveData<List<TalkEntry>> getTalkListLiveData() {
        if (null == talkListLiveData) {
            talkListLiveData = new MutableLiveData<>();
        }
        return talkListLiveData;
    }

    /**
     * Returns the shared singleton held in userLiveData, not a per-instance object.
     */
    public UserLiveData getUserLiveData() {
        return userLiveData;
    }

    /**
     * PopManager.hasPendingPop is set before the three requests go out, so later calls return at
     * once. Nothing in this class resets it. When PopManager.shown is false, the call does nothing
     * and sets no flag.
     */
    public void showPopIfNeeded(){
        if(PopManager.hasPendingPop)
            return;

        if(PopManager.shown) {
            PopManager.hasPendingPop = true;

            requestSignState();
            requestPopInfo();
            requestActionInfo();
        }
    }

    /*登录*/
    public void loadUserInfo() {
        // Requests the logged-in user's data. IsNewInstall=1 is added only while AppPrefs reports
        // a first install. The result goes to handleUserInfoResult; a network error only shows a
        // toast.
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder(ApplicationReader.appContext);
        if (AppPrefs.getInstance().isFirstInstall()) {
            requestUrlBuilder.putParam("IsNewInstall", 1);
        }
        String url = requestUrlBuilder.buildUrlForTag(AccountRequestCode.LOGON);

        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(UserInfoData.class).url(url).requestCode(AccountRequestCode.LOGON).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<UserInfoData>>() {
            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;
                viewModel.handleUserInfoResult(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).get();
    }

    /**
     * Fetches the full sign list for display. A network error shows a toast and leaves the
     * sign-list LiveData unchanged.
     */
    public void loadSignList(){
        String url = new RequestUrlBuilder(ApplicationReader.appContext, true).buildUrlForTag(AccountRequestCode.SIGNIN_LIST);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(Response_6002.class).url(url).requestCode(AccountRequestCode.SIGNIN_LIST).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_6002>>() {
            @Override
            public void onPulled(BaseData<Response_6002> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handleSignListResult(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).get();
    }

    public void refreshUser() {
        // Throttled through ClickUtils with key 112233 and interval 1500; a call that is not
        // allowed does nothing at all, including no network load.
        if (!ClickUtils.isClickAllowed(112233, 1500)) {
            return;
        }
        // With no cached user, the saved database user is restored first. loadUserInfo runs right
        // after queryUser returns, whether or not its callback has fired yet.
        if (getUserLiveData().getValue() == null) {
            WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
            DbExecutor.getInstance().queryUser(new QueryCallback<UserEntry>() {
                @Override
                public void onComplete(UserEntry result) {
                    UserViewModel viewModel = weakRef.get();
                    if (viewModel != null) {
                        viewModel.handleLocalUserData(result);
                    }
                }
            });
        }
        loadUserInfo();
    }

    /**
     * 使用账号登录
     */
    public void loginWithAccount(String account, String pwd, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder(ApplicationReader.appContext);
        requestUrlBuilder.putParam("Account", account.toLowerCase());
        requestUrlBuilder.putParam("pwd", com.tormelin.reader.utils.PasswordEncryptor.getInstance().encrypt("n7=7=7d", pwd));
        String url = requestUrlBuilder.buildUrlForTag(6010);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(UserInfoData.class).url(url).requestCode(6010).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<UserInfoData>>() {
            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handleLoginResult(ndData, callBack);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                // On a network failure the toast and onError use the same no_net_toast string.
                if (null != callBack)
                    callBack.onError(ApplicationReader.appContext.getString(R.string.no_net_toast));
            }
        }).get();
    }

    /**
     * Sends the phone number and SMS code with request code 50035 and handles the result with
     * handlePhoneLoginResult. On a network failure the toast uses no_net_toast while onError gets
     * net_error.
     */
    public void loginWithPhone(String phone, String code, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder(ApplicationReader.appContext);
        requestUrlBuilder.putParam("Phone", phone);
        requestUrlBuilder.putParam("SMSCode", code);
        String url = requestUrlBuilder.buildUrlForTag(50035);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(UserInfoData.class).url(url).requestCode(50035).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<UserInfoData>>() {
            @Override
            public void onPulled(BaseData<UserInfoData> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handlePhoneLoginResult(ndData, callBack);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (null != callBack)
                    callBack.onError(ApplicationReader.appContext.getString(R.string.net_error));
            }
        }).get();
    }

    /**
     * The response is parsed by ByteResolver as a LoginResponse and checked by resultState. Unlike
     * the other logins, this one does not publish or save a user, and the callback holds no weak
     * reference, so it runs even after the view model is gone.
     */
    public void loginWithThirdParty(int type, String exid, String accessToken, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("Type", type);
        builder.putParam("Exid", exid);
        builder.putParam("AccessToken", accessToken);
        builder.putParam("package", AppContext.appContext.getPackageName());
        String url = builder.buildUrlForTag(603);
        httpHelper.newRequest().responseClass(LoginResponse.class).url(url).requestCode(603).resolver(ByteResolver.class).setFlag(Boolean.TRUE).callback(new HttpCallback<LoginResponse>() {
            @Override
            public void onPulled(LoginResponse ndData) {
                if (ndData.resultState == 10000) {
                    try {
                        // If storing the session id fails, the error is only logged and onSuccess
                        // is still called.
                        AppPrefs.getInstance().setSessionId(ndData.sID);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    if (null != callBack)
                        callBack.onSuccess();
                } else {
                    if (null != callBack)
                        callBack.onError(ndData.errMsg);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (null != callBack)
                    callBack.onError(ApplicationReader.appContext.getString(R.string.net_error));
            }
        }).get();
    }

    /**
     * oldpwd is left out when oldPwd is null or empty; the new password is always sent, encrypted
     * with the same key as in loginWithAccount.
     */
    public void changePassword(String oldPwd, String newPwd, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder(ApplicationReader.appContext);
        if (!TextUtils.isEmpty(oldPwd))
            requestUrlBuilder.putParam("oldpwd", com.tormelin.reader.utils.PasswordEncryptor.getInstance().encrypt("n7=7=7d", oldPwd));
        requestUrlBuilder.putParam("Pwd", com.tormelin.reader.utils.PasswordEncryptor.getInstance().encrypt("n7=7=7d", newPwd));
        String url = requestUrlBuilder.buildUrlForTag(605);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(Void.class).url(url).requestCode(605).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handlePasswordChangeResult(ndData, callBack);

            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (null != callBack)
                    callBack.onError(ApplicationReader.appContext.getString(R.string.no_net_toast));
            }
        }).get();
    }

    /**
     * Returns without any callback when no user is cached, because the account is read from the
     * cached user. The phone argument is not put in the request. On status 10000 the user is
     * reloaded through the throttled refreshUser.
     */
    public void verifySmsCode(String code, String phone, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        if (getUserLiveData().getValue() == null) {
            return;
        }
        String account = getUserLiveData().getValue().account;
        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("account", account);
        builder.putParam("smsCode", code);
        String url = builder.buildUrlForTag(50014);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().responseClass(Void.class).url(url).requestCode(50014).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {
                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;
                if (ndData != null && ndData.StatusCode == 10000) {
                    viewModel.refreshUser();
                }
                if (null != callBack && ndData != null)
                    callBack.onError(ndData.Description);

            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                callBack.onError(AppContext.appContext.getString(R.string.no_net_toast));
            }
        }).get();
    }

    /**
     * Returns silently when no user is cached. callBack is used without a null check, so callers
     * must pass one. A null response produces no callback.
     */
    public void sendBindCode(String phone, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        UserInfoData info = getUserLiveData().getValue();
        if (info == null)
            return;
        String account = info.account;
        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("Phone", phone);
        builder.putParam("account", account);
        String url = builder.buildUrlForTag(50013);
        httpHelper.newRequest().responseClass(Void.class).url(url).requestCode(50013).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {

                if (ndData != null) {
                    if (ndData.StatusCode == 10000) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                callBack.onError(AppContext.appContext.getString(R.string.no_net_toast));
            }
        }).get();
    }

    /**
     * Needs no cached user; the request carries only the phone number. callBack must be non-null,
     * because the success, error and network-failure paths all call it directly.
     */
    public void sendSmsCode(String phone, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("Phone", phone);
        String url = builder.buildUrlForTag(50025);
        httpHelper.newRequest().responseClass(Void.class).url(url).requestCode(50025).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {
                if (ndData != null) {
                    if (ndData.StatusCode == 10000) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                callBack.onError("");
            }
        }).get();
    }

    /**
     * Sends nothing when the cached user has already signed in. Otherwise it requests a sign-in
     * and passes the result to handleSignInResult.
     */
    public void signIn() {
        if (getUserLiveData().getValue() != null && getUserLiveData().getValue().signIn) {
        } else {
            String url = new RequestUrlBuilder(ApplicationReader.appContext, true).buildUrlForTag(AccountRequestCode.SIGNIN);
            WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
            httpHelper.newRequest().responseClass(Response_6001.class).url(url).requestCode(AccountRequestCode.SIGNIN).setFlag(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_6001>>() {
                @Override
                public void onPulled(BaseData<Response_6001> ndData) {

                    UserViewModel viewModel = weakRef.get();
                    if (viewModel == null)
                        return;

                    viewModel.handleSignInResult(ndData);
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable cause) {
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                }
            }).get();
        }
    }

    /**
     * Wraps the bytes as an "img" parameter the same way ImageUploadTask does. If encoding throws,
     * requestBody stays null and the request is still posted. The response does not update the
     * cached user.
     */
    public void uploadAvatar(byte[] body, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        String url = new RequestUrlBuilder(ApplicationReader.appContext).buildUrlForTag(AccountRequestCode.MODIFY_INFO);
        HttpParamUtils.RequestParam param = new HttpParamUtils.RequestParam("img", body);
        byte[] requestBody = null;
        try {
            requestBody = HttpParamUtils.encodeParamsVarargs(param);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        httpHelper.newRequest().url(url).responseClass(Void.class).body(requestBody).requestCode(AccountRequestCode.MODIFY_INFO).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                if (null != ndData && !TextUtils.isEmpty(ndData.Description)) {
                    if (null != callBack)
                        callBack.onError(ndData.Description);
                }

                if (null != ndData && ndData.StatusCode == 10000) {
                    if (null != callBack) callBack.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (null != callBack)
                    callBack.onError(ApplicationReader.appContext.getString(R.string.net_error));
            }
        }).postByteArray();
    }

    /**
     * Each params entry becomes a URL parameter. The body, already encoded or null, is posted as
     * the raw request body. The same params and body go to handleProfileUpdateResult so it knows
     * which cached fields to patch.
     */
    public void submitProfile(final Map<String, String> params, byte[] body, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder(ApplicationReader.appContext);
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestUrlBuilder.putParam(entry.getKey(), entry.getValue());
            }
        }

        String url = requestUrlBuilder.buildUrlForTag(AccountRequestCode.MODIFY_INFO);
        WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
        httpHelper.newRequest().url(url).responseClass(UserInfoData.class).body(body).requestCode(AccountRequestCode.MODIFY_INFO).callback(new HttpCallback<BaseData<UserInfoData>>() {
            @Override
            public void onPulled(@Nullable BaseData<UserInfoData> ndData) {

                UserViewModel viewModel = weakRef.get();
                if (viewModel == null)
                    return;

                viewModel.handleProfileUpdateResult(ndData, callBack, params, body);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable cause) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (null != callBack)
                    callBack.onError(ApplicationReader.appContext.getString(R.string.net_error));
            }
        }).postByteArray();
    }

    /**
     * With no picture the profile is submitted at once. Otherwise decoding and encoding run on the
     * network executor, and ImageUploadTask later calls submitProfile on the main thread through
     * the weak reference.
     */
    public void updateProfileWithImage(final Map<String, String> params, Uri picUri, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        if (picUri == null) {
            submitProfile(params, null, callBack);
        } else {
            WeakReference<UserViewModel> weakRef = new WeakReference<>(this);
            NetExecutors.getExecutor().execute(new ImageUploadTask(this, picUri, weakRef, params, callBack));
        }
    }

    /**
     * Submits only the text fields and uses no callback, so success and failure are both silent.
     */
    public void updateProfile(Map<String, String> params) {
        this.updateProfile(params, null);
    }

    /**
     * Submits the text fields without an image body, so handleProfileUpdateResult never reads a
     * head image for this path.
     */
    public void updateProfile(Map<String, String> params, final com.tormelin.reader.viewmodel.ActionCallback callBack) {
        submitProfile(params, null, callBack);
    }
}
