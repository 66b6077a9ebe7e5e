/*
 * Runs the account and password login screen, along with third-party sign-in and a password-reset
 * dialog. initView wires text watchers that enable the confirm button only when both fields pass
 * their length checks. It also hands the third-party button group to an AuthApi. A platform click
 * asks that AuthApi for platform info, and shareListener routes the result through
 * onThirdPartyAuthResult to UserViewModel.loginWithThirdParty with the loginCallback built in
 * onCreate. After a successful login, downloaded .txt files and ChapterCache are cleared on a
 * background executor, and the screen then finishes with RESULT_OK on the main thread. Callbacks
 * reach the activity only through a WeakReference and stop once ActivityUtils reports it invalid.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import auth.AuthApiFactory;
import app.net.RequestUrlBuilder;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.CommonDialog;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.ShareHelper;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.utils.Logger;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.tormelin.share.AuthApi;
import com.tormelin.share.AuthCallback;
import com.tormelin.share.ShareActionHandler;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import reader.changdu.com.reader.databinding.ActLoginLayoutBinding;

/**
 * Implements View.OnClickListener so that a single onClick switch serves the close, phone-login,
 * forgot-password, confirm, agreement and privacy views.
 */
public class LoginActivity extends BaseViewModelActivity<ActLoginLayoutBinding> implements View.OnClickListener {

    /**
     * Set by onAccountChanged; it is true only when the account text is longer than 3 characters.
     */
    private boolean accountValid; //账号是否有效
    /**
     * Set by onPasswordChanged; it is true for 6 or more characters.
     */
    private boolean passwordValid;//密码是否有效
    /**
     * Assigned in onCreate after super.onCreate. All three third-party login paths pass it to the
     * view model, while account login passes its own callback instead.
     */
    private ActionCallback loginCallback;
    /**
     * Updated both when a platform is clicked and when an auth result arrives for a platform.
     */
    private int currentPlatform;//当前使用的第三方平台
    /**
     * Holds the latest map of auth fields received in onThirdPartyAuthResult.
     */
    private Map<String, String> thirdPartyData;
    /**
     * Obtained in initView and returned from getCall. The reset-password request is built from
     * this client.
     */
    HttpHelper httpHelper;
    
    /**
     * Request code that start() passes to startActivityForResult, so callers can match it when
     * they read the RESULT_OK this screen sets after a login.
     */
    public static int loginRequestCode = 10086;
    /**
     * Created in initView by AuthApiFactory. The null checks in requestPlatformInfo and
     * onActivityResult cover calls made before that.
     */
    AuthApi authApi;
    /**
     * Receives the third-party auth outcome. Errors show a toast or are logged, a cancel shows a
     * toast, and a completion hands the data map to onThirdPartyAuthResult.
     */
    AuthCallback shareListener = new AuthCallback() {

        @Override
        public void onError(int platform, int action, Throwable t) {
            // When the throwable has a message, the reason is appended to the grant-failed text
            // after a comma. A throwable without a message is only logged, and a null throwable
            // produces nothing.
            if (t != null && t.getMessage() != null) {
                Toaster.postLongText(getString(R.string.grant_failed) + "," + t.getMessage());
            } else {
                if (t != null) {
                    Logger.error(t);
                }
            }
        }

        @Override
        public void onComplete(int platform, int action, Map<String, String> data) {
            //授权成功
            onThirdPartyAuthResult(platform, data);
        }

        @Override
        public void onCancel(int platform, int action) {
            Toaster.postLongRes(R.string.grant_cancel);
        }
    };

    /**
     * Asks the AuthApi to start authorization for the given platform; the outcome arrives through
     * authCallback. Nothing happens while authApi has not been created yet.
     */
    private void requestPlatformInfo(int mediaID, AuthCallback authCallback){
        if(authApi != null){
            authApi.getPlatformInfo(this, mediaID, authCallback);
        }
    }

    /**
     * Re-checks the account length on every edit and refreshes the button. For example, "abcd" (4
     * characters) counts as valid, while "abc" does not.
     */
    private void onAccountChanged(Editable s) {
        accountValid = s.toString().length() > 3;
        updateConfirmButtonState();
    }

    /**
     * Final step of account and password login, run on the main thread after the cleanup finishes.
     * It hides the keyboard from the password field and returns RESULT_OK to the caller.
     */
    private void onLoginSucceeded() {
        Toaster.postShortText(getString(R.string.login_success));
        // 隐藏键盘
        if (viewBinding != null) {
            KeyboardUtils.hideKeyboard(viewBinding.newPwdEt);
        }
        
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Counterpart of onLoginSucceeded for third-party login, reached through prepareLoginData.
     * Hiding the keyboard is left to finish(), which targets the account field.
     */
    private void finishWithLoginSuccess() {
        Toaster.postShortText(getString(R.string.login_success));

        setResult(RESULT_OK);
        finish();
    }

    /**
     * For example, a 6-character password counts as valid and a 5-character one does not.
     */
    private void onPasswordChanged(Editable s) {
        passwordValid = s.toString().length() >= 6;
        updateConfirmButtonState();
    }

    /**
     * Platform 1 path: the "uid" entry becomes the login id. The token is read from "accessToken",
     * falling back to "access_token" when the first key is missing or empty.
     */
    private void loginWithUidToken(Map<String, String> ret) {
        String UID = ret.get("uid");
        String accessToken = ret.get("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = ret.get("access_token");
        }
        getViewModel(UserViewModel.class).loginWithThirdParty(1, UID, accessToken, loginCallback);
    }

    /**
     * A platform id of 0 is ignored. Otherwise the share start is recorded, the id is remembered,
     * and authorization is requested with shareListener.
     */
    private void onPlatformSelected(int platformId){
        if(platformId!= 0) {
            ShareHelper.onShareStart(platformId);
            this.currentPlatform = platformId;
            requestPlatformInfo(currentPlatform, shareListener);
        }
        
    }

    /**
     * The wait indicator shown here is hidden by onLoginError on failure, or by finish() once
     * success completes. Platforms 1 and 3 read their own map keys, and every other id goes
     * through ShareHelper's mapping. Any throwable from that mapping is reported to analytics and
     * shown as a grant failure instead of propagating.
     */
    private void onThirdPartyAuthResult(int platform, Map<String, String> ret) {
        showWait();
        currentPlatform = platform;
        thirdPartyData = ret;
        switch (platform) {
            case 1:
                loginWithUidToken(ret);
                break;
            case 3:
                loginWithOpenId(ret);
                break;
            default:
                try {
                    loginWithAuthData(platform, ret);
                } catch (Throwable t) {
                    AnalyticsReporter.reportClientException("第三方授权登录出错", Log.getStackTraceString(t), "main", null, null);
                    onLoginError(getString(R.string.grant_failed));
                }
                break;
        }
    }
    
    /**
     * Moves the close button below the display notch by setting its top margin to the notch height
     * plus 30dp. For example, an 80px notch with dpToPx(30) returning 90 gives 170px. Nothing is
     * changed if the activity is invalid, the binding or view is missing, or the params do not
     * support margins.
     */
    private void adjustCloseButtonMargin(){
        if(ActivityUtils.isActivityInvalid(this)){
            return;
        }
        if(viewBinding == null){
            return;
        }
        int notchH = ImmersionBar.getNotchHeight(this);
        View view = viewBinding.close;
        if(view == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = notchH+ DimenUtils.dpToPx(30);
            view.requestLayout();
        }
    }

    /**
     * Platform 3 path: uses the same token fallback as loginWithUidToken, but the id comes from
     * the "openid" key and type 3 is passed.
     */
    private void loginWithOpenId(Map<String, String> ret) {
        String openId = ret.get("openid");
        String accessToken = ret.get("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = ret.get("access_token");
        }
        getViewModel(UserViewModel.class).loginWithThirdParty(3, openId, accessToken, loginCallback);
    }

    /**
     * The non-short-circuit & on two booleans gives the same result as &&. The button, its group
     * and the highlight background change together. The background is made INVISIBLE rather than
     * GONE, so its space in the layout is kept.
     */
    private void updateConfirmButtonState() {
        boolean canLogin = passwordValid & accountValid;

        viewBinding.confirmTv.setEnabled(canLogin);
        viewBinding.loginGroup.setEnabled(canLogin);
        viewBinding.btnBg.setVisibility(canLogin?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Builds a single email field in code, shows it inside a CommonDialog, and sends a reset
     * request from the confirm button. setDismissOnClick(false) keeps the dialog open after a
     * confirm click, so it closes on cancel, on an outside touch, or on a successful response.
     */
    private void showResetPasswordDialog() {

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(DimenUtils.dpToPx(20), DimenUtils.dpToPx(10), DimenUtils.dpToPx(20), DimenUtils.dpToPx(10));
        // 输入框
        final EditText input = new EditText(this);
        
        ViewUtils.setBackground(input, DrawableUtils.createRoundRect(this, Color.parseColor("#ededed"), DimenUtils.dpToPx(5)));
        input.setText("");
        input.setHint(ResourceExtractor.getString(R.string.my_password_email));
        input.setHintTextColor(Color.parseColor("#61666666"));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setMaxLines(1);
        input.setTextColor(getResources().getColor(com.jr.cdxs.ereader.R.color.common_black));
        input.setTextSize(12);
        input.setGravity(Gravity.LEFT);
        input.requestFocus();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving the field full width and a height
        // that fits its text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(10, 5, 10, 5);
        input.setLayoutParams(params);
        linearLayout.addView(input);

        final CommonDialog resetDialog = new CommonDialog(this, R.string.my_password_reset, linearLayout, R.string.cancel, R.string.confirm);

        // Showing the dialog is skipped once the activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            resetDialog.show();
        }
        resetDialog.setDismissOnClick(false);
        resetDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onLeftButtonClick(int botton1) {
                if(input != null) {
                    KeyboardUtils.hideKeyboard(input);
                }
                resetDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(int botton2) {
                if (input == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(input);
                // Null text is treated as an empty string, so the empty check below shows the
                // email-empty toast.
                String eamil = input.getText() == null ? "" : input.getText().toString();

                if (input != null && !TextUtils.isEmpty(eamil)) {
                    if(isValidEmail(eamil)) {
                        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
                        requestUrlBuilder.putParam("EMail", eamil);
                        // The email is sent as the EMail parameter, and the URL is built for tag
                        // 606, the same value used as the request code below.
                        String url = requestUrlBuilder.buildUrlForTag(606);

                        // The response callback holds the dialog only weakly, so a pending request
                        // does not keep it reachable.
                        final WeakReference<Dialog> reference = new WeakReference<>(resetDialog);
                        httpHelper.newBuilder().setResponseType(Void.class).setUrl(url).setRequestCode(606).setFlag(true)
                                .setCallback(new HttpCallback<BaseData<Void>>() {
                                    @Override
                                    public void onPulled(@Nullable BaseData<Void> ndData) {
                                        if (ndData != null) {
                                            // A StatusCode of 10000 is treated as success: the
                                            // dialog is dismissed, with any exception from dismiss
                                            // swallowed, and a success toast is shown. Other codes
                                            // show the server's Description, and a null body shows
                                            // nothing.
                                            if (ndData.StatusCode == 10000) {
                                                Dialog dialog = reference.get();
                                                if (dialog != null) {
                                                    try {
                                                        dialog.dismiss();
                                                    } catch (Throwable ignored) {
                                                    }
                                                }
                                                Toaster.postShortText(ResourceExtractor.getString(R.string.reset_password_success));
                                            } else {
                                                Toaster.postShortText(ndData.Description);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, @Nullable Throwable t) {
                                        // Every transport error, whatever its code, shows the same
                                        // no-network toast.
                                        Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                                    }
                                }).request();

                    }
                } else {
                    Toaster.postShortText(ResourceExtractor.getString(R.string.email_empty));
                }
            }
        });
        // An outside touch cancels the dialog even though its buttons do not dismiss it
        // automatically.
        resetDialog.setCanceledOnTouchOutside(true);
        // Opens the soft keyboard on the field that requestFocus targeted above.
        KeyboardUtils.showKeyboard(input);
    }

    /**
     * Starts the screen for a result, so the caller receives RESULT_OK after a successful login
     * under loginRequestCode.
     */
    public static void start(Activity act){
        Intent it = new Intent(act, LoginActivity.class);
        act.startActivityForResult(it, loginRequestCode);
    }

    /**
     * Sets up the HTTP client, the status bar, the auth buttons, the text watchers, the drawables,
     * the visibility flags and the click listeners, all after the binding exists.
     */
    @Override
    public void initView() {
        httpHelper = HttpHelper.Companion.getClient();
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // The listeners below reach the activity only through this weak reference and return early
        // once it is gone or invalid.
        final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);
        authApi = AuthApiFactory.create(this);
        authApi.configAuthView(viewBinding.thirdLoginGroup, new ShareActionHandler() {
            @Override
            public void onPlatformClick(int shareMedia) {
                LoginActivity activity = activityRef.get();
                if (ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                activity.onPlatformSelected(shareMedia);
            }
        });
        
        // 账号输入框
        viewBinding.accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity activity = activityRef.get();
                if(ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                activity.onAccountChanged(s);
            }
        });

        // 密码输入框
        viewBinding.newPwdEt.addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 //s:变化前的所有字符  start:开始变化的位置  count:变化前的字符数  after:变化后的字符数
                 //当count>0时 删除字符 当after>0 增加字符
             }
             @Override
             public void afterTextChanged(Editable s) {
                 //s:变化后的所有字符
                 LoginActivity activity = activityRef.get();
                 if(ActivityUtils.isActivityInvalid(activity)){
                     return;
                 }
                 activity.onPasswordChanged(s);
             }
         
        });
        
        // Renders the agreement text as HTML, replacing the color #0f8bff inside it with #ff2122,
        // which is the end color of the confirm button gradient.
        viewBinding.userAgreement.setText(Html.fromHtml(getString(R.string.user_agreement_tip).replace("#0f8bff", "#ff2122")));
        // Posted to the view's queue, so the margin adjustment runs after initView returns rather
        // than during it.
        viewBinding.userAgreement.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity activity = activityRef.get();
                if(ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                activity.adjustCloseButtonMargin();
            }
        });
        
        // Sets the initial disabled state, since both validity flags start out false.
        updateConfirmButtonState();

        // Both inputs get a transparent fill with a 1.5dp #eeeeee outline and 20dp corners, built
        // as two separate drawable objects.
        GradientDrawable unselectedDrawable = DrawableUtils.createStrokeRect(this, ResourceExtractor.getColor(R.color.transparent), Color.parseColor("#eeeeee"), DimenUtils.dpToPx(1.5f), DimenUtils.dpToPx(20));
        ViewUtils.setBackground(viewBinding.accountEt, unselectedDrawable);

        GradientDrawable unselectedDrawable2 = DrawableUtils.createStrokeRect(this, ResourceExtractor.getColor(R.color.transparent), Color.parseColor("#eeeeee"), DimenUtils.dpToPx(1.5f), DimenUtils.dpToPx(20));
        ViewUtils.setBackground(viewBinding.newPwdEt, unselectedDrawable2);

        GradientDrawable gradientBg = DrawableUtils.createGradient(this, new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2122")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(25));
        Drawable defaultDrawable = DrawableUtils.createRoundRect(this, Color.parseColor("#eeeeee"), DimenUtils.dpToPx(25));

        // Combines the grey rounded default and the left-to-right pink-to-red gradient, both with
        // 25dp corners, into one state drawable for the confirm button. updateConfirmButtonState
        // drives that button's enabled flag.
        Drawable sd = DrawableUtils.createStateList(defaultDrawable, gradientBg);
        ViewUtils.setBackground(viewBinding.confirmTv, sd);

        // Boolean resources decide whether the third-party group and the phone-login entry are
        // shown or removed from the layout.
        viewBinding.thirdGroup.setVisibility(ResourceExtractor.getBoolean(R.bool.use_third_login) ? View.VISIBLE : View.GONE);
        viewBinding.phoneLoginTv.setVisibility(ResourceExtractor.getBoolean(R.bool.use_phone_login) ? View.VISIBLE : View.GONE);
        viewBinding.phoneLoginTv.setOnClickListener(this);
        
        viewBinding.confirmTv.setOnClickListener(this);
        viewBinding.userAgreement.setOnClickListener(this);
        viewBinding.privacy.setOnClickListener(this);
        viewBinding.forgetPwd.setOnClickListener(this);
        viewBinding.close.setOnClickListener(this);
    }

    //第三方授权登录成功后，获取信息进行登录
    public void loginWithAuthData(int platform, Map<String, String> ret) {
        // Maps the auth SDK's media id to the platform id passed to the server, and takes uid and
        // token from ShareHelper's conversion of the raw map. Exceptions thrown here are caught in
        // onThirdPartyAuthResult.
        int platformId = ShareHelper.mapMediaToPlatform(platform);
        ShareHelper.AuthUserInfo userInfo = ShareHelper.toAuthUserInfo(platform, ret);

        getViewModel(UserViewModel.class).loginWithThirdParty(platformId, userInfo.uid, userInfo.accessToken, loginCallback);
    }

    /**
     * Shared failure exit for third-party login: it hides the wait indicator and shows msg,
     * leaving the screen open for another attempt.
     */
    public void onLoginError(String msg) {
        hideWait();
        Toaster.postShortText(msg);
    }

    /**
     * 清理下载目录中的 txt 文件后结束登录页
     */
    public void prepareLoginData() {
        // Weak reference, so the background task does not hold the activity. If the activity is
        // gone when cleanup ends, nothing is finished.
        final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);
        // File and cache cleanup runs on a background executor. The finish is posted back to the
        // main thread even if the cleanup throws.
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes files ending in .txt under the "download" storage path, then clears
                    // ChapterCache. An exception at any step skips the remaining steps and is
                    // logged.
                    String bookPath = StorageUtils.getPath("download");
                    ClickUtils.deleteFiles(new File(bookPath), ".txt");
                    ChapterCache.clearCache();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                AppContext.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity activity = activityRef.get();
                        if(ActivityUtils.isActivityInvalid(activity)){
                            return;
                        }
                        activity.finishWithLoginSuccess();
                    }
                });
            }
        });
    }

    /**
     * The exits in this class go through here, so the wait indicator is hidden and the keyboard is
     * dropped from the account field before the activity finishes.
     */
    @Override
    public void finish() {
        hideWait();
        if (viewBinding != null) {
            KeyboardUtils.hideKeyboard(viewBinding.accountEt);
        }
        super.finish();
    }

    /**
     * loginCallback is built after super.onCreate. Its success path runs the cleanup through
     * prepareLoginData, and its errors go to onLoginError; both are skipped once the activity is
     * invalid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeakReference<LoginActivity> activityRef = new WeakReference<>(this);
        loginCallback = new ActionCallback() {
            @Override
            public void onSuccess() {
                LoginActivity activity = activityRef.get();
                if(ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                activity.prepareLoginData();
            }

            @Override
            public void onError(String msg) {
                LoginActivity activity = activityRef.get();
                if(ActivityUtils.isActivityInvalid(activity)){
                    return;
                }
                activity.onLoginError(msg);
            }
        };
    }

    /**
     * Forwards activity results to the AuthApi so it can complete sign-in flows it started
     * elsewhere. Nothing is forwarded before authApi exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(authApi != null){
            authApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_login_layout;
    }

    /**
     * Exposes the client created in initView; it is null before that point.
     */
    @Override
    public HttpHelper getCall(){
        return httpHelper;
    }

    private boolean isValidEmail(String email) {
        return email.contains("@") && email.contains(".");
    }
    
    @Override
    public void onClick(View v) {
        // Clicks on the same view within 1000 ms of the last allowed one are dropped by
        // ClickUtils.
        if(!ClickUtils.isClickAllowed(v.getId(), 1000)){
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            // Phone login replaces this screen instead of stacking on top of it. No result is set,
            // so the caller sees RESULT_CANCELED.
            case com.jr.cdxs.ereader.R.id.phone_login_tv:
                PhoneLoginActivity.start(this);
                finish();
                break;
            case com.jr.cdxs.ereader.R.id.forget_pwd:
                showResetPasswordDialog();
                break;
            case com.jr.cdxs.ereader.R.id.confirm_tv:
                // Only emptiness is checked here. The length rules in the watchers only gate
                // whether the button is enabled.
                final String account = viewBinding.accountEt.getText().toString();
                final String password = viewBinding.newPwdEt.getText().toString();
                
                if (TextUtils.isEmpty(account)) {
                    Toaster.postShortText(getString(R.string.account_is_empty));
                    return;
                }
                
                if (TextUtils.isEmpty(password)) {
                    Toaster.postShortText(getString(R.string.password_is_enpty));
                    return;
                }
                
                // Uses its own callback instead of loginCallback. On success it runs the same
                // cleanup as prepareLoginData and then onLoginSucceeded; on error it hides the
                // wait indicator.
                showWait();
                final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);
                getViewModel(UserViewModel.class).loginWithAccount(account, password, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Cleanup runs off the main thread. As in prepareLoginData, the finish is
                        // posted even if cleanup throws.
                        NetExecutors.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String bookPath = StorageUtils.getPath("download");
                                    ClickUtils.deleteFiles(new File(bookPath), ".txt");
                                    ChapterCache.clearCache();
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                }
                                AppContext.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoginActivity activity = activityRef.get();
                                        if(ActivityUtils.isActivityInvalid(activity)){
                                            return;
                                        }
                                        activity.onLoginSucceeded();
                                    }
                                });
                            }
                        });
                        
                    }
                    
                    @Override
                    public void onError(String msg) {
                        // The error toast is shown even if the activity is already gone; only
                        // hideWait needs a live activity.
                        Toaster.postShortText(msg);
                        LoginActivity activity = activityRef.get();
                        if(ActivityUtils.isActivityInvalid(activity)){
                            return;
                        }
                        activity.hideWait();
                    }
                });
                break;
            case com.jr.cdxs.ereader.R.id.user_agreement:
                // Both links append client_proid, taken from AppConfig.productX, and mt=4 to their
                // base URL before opening it in the in-app browser.
                WebBrowserLauncher.open(this, AppConfig.userProtocolUrl + "?client_proid=" + AppConfig.productX + "&mt=4");
                break;
            case com.jr.cdxs.ereader.R.id.privacy:
                WebBrowserLauncher.open(this, ResourceExtractor.getString(R.string.privacy_url) + "?client_proid=" + AppConfig.productX + "&mt=4");
                break;
        }
    }
}
