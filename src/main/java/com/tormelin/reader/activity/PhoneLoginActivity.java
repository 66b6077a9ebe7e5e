/*
 * A phone-number login screen: the user types a number, requests an SMS code through
 * UserViewModel, then submits the number and code to loginWithPhone. Two text watchers keep a
 * validity flag for each field and call updateConfirmState on every edit. After a successful
 * login, a background executor deletes downloaded .txt files and clears ChapterCache. It then
 * switches back to the UI thread to toast, set RESULT_OK and finish. Other buttons close the
 * screen, switch to account/password login, or show a help dialog.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fenberen.pay.base.R;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.OneButtonDialog;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import reader.changdu.com.reader.databinding.ActLoginPhoneLayoutBinding;

/**
 * 手机登录
 */
public class PhoneLoginActivity extends BaseViewModelActivity<ActLoginPhoneLayoutBinding> implements View.OnClickListener {
    /**
     * Set by the watchers from field length. newPwd is compared with newPwdMinLength (11) and
     * account with accountMinLength (6).
     */
    private boolean newPwdValid;
    private boolean accountValid;
    private int newPwdMinLength = 11;
    private int accountMinLength = 6;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
    }

    @Override
    public void initViews() {
        binding.accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so deleting characters can flip the flag back. For
                // example, 5 characters gives false and 6 gives true.
                accountValid = s.toString().length() >= accountMinLength;
                updateConfirmState();
            }
        });

        binding.newPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule applies here with a limit of 11, so a 10-character entry leaves
                // newPwdValid false.
                newPwdValid = s.toString().length() >= newPwdMinLength;
                updateConfirmState();
            }
        });

        // Run once before any typing, so the starting state reflects two empty fields with both
        // flags false.
        updateConfirmState();

        // Each field gets its own drawable, built from a transparent colour, #eeeeee, 1.5dp and
        // 20dp converted to pixels for the current density. The two fields do not share a single
        // drawable object.
        GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(this, ResourceExtractor.getColor5(R.color.transparent), Color.parseColor("#eeeeee"),
                DimenUtils.dp2px(1.5f), DimenUtils.dp2px(20f));
        ViewUtils.setBackground(binding.accountEt, gradientDrawable);
        GradientDrawable gradientDrawable2 = DrawableUtils.createRoundDrawable(this, ResourceExtractor.getColor5(R.color.transparent), Color.parseColor("#eeeeee"),
                DimenUtils.dp2px(1.5f), DimenUtils.dp2px(20f));
        ViewUtils.setBackground(binding.newPwdEt, gradientDrawable2);

        // Switches status bar text and icons to dark.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        binding.getPhoneCode.setOnClickListener(this);
        binding.confirmTv.setOnClickListener(this);
        binding.close.setOnClickListener(this);
        binding.accountPasswordLoginTv.setOnClickListener(this);
        binding.noReceiveTv.setOnClickListener(this);
    }

    private void updateConfirmState() {
    }

    @Override
    public void finish() {
        // Hides the keyboard from the account field before closing. Every exit (close, switching
        // login mode and successful login) goes through finish, so each one hides it.
        KeyboardUtils.hideKeyboard(binding.accountEt);
        super.finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case com.jr.cdxs.ereader.R.id.account_password_login_tv:
                // Opens account/password login and finishes this one, so the new screen replaces
                // this one rather than stacking on it.
                LoginActivity.start(this);
                finish();
                break;
            case com.jr.cdxs.ereader.R.id.no_receive_tv:
                OneButtonDialog mRewardPopWnd = new OneButtonDialog(this, R.string.sms_tip, R.string.confirm);
                // Skipped while finishing or destroyed, so no dialog is shown for a closing
                // activity.
                if (!isFinishing() && !isDestroyed()) {
                    mRewardPopWnd.show();
                }
                break;
            case com.jr.cdxs.ereader.R.id.get_phone_code:
                // The number is trimmed, so input made only of spaces counts as empty and shows a
                // toast without sending a request. Only emptiness is checked here; the length
                // flags are not consulted.
                String phone = binding.accountEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toaster.postShortText(getString(R.string.phone_is_empty));
                    break;
                }
                getViewModel(UserViewModel.class).sendSmsCode(phone, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        Toaster.postShortText(getString(R.string.sms_code_tip));
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Error text from the view model is shown as it is.
                        Toaster.postShortText(errMsg);
                    }
                });
                break;
            case com.jr.cdxs.ereader.R.id.confirm_tv:
                // Both values are trimmed and checked in order. An empty number reports
                // phone_is_empty first, even when the code is also empty.
                String account = binding.accountEt.getText().toString().trim();
                String pwd = binding.newPwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    Toaster.postShortText(getString(R.string.phone_is_empty));
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toaster.postShortText(getString(R.string.sms_code_empty));
                    break;
                }
                getViewModel(UserViewModel.class).loginWithPhone(account, pwd, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // File deletion and cache clearing run on the network executor, off the
                        // main thread. The toast, result and finish are posted back with
                        // runOnUiThread.
                        NetExecutors.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Deletes files ending in .txt from the download directory and
                                    // then clears ChapterCache.
                                    File dir = StorageUtils.getDirectory("download");
                                    ClickUtils.deleteFilesBySuffix(dir, ".txt");
                                    ChapterCache.clear();
                                    PhoneLoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toaster.postShortText(getString(R.string.login_success));
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtils.logError(e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errMsg) {
                        Toaster.postShortText(errMsg);
                    }
                });
                break;
        }
        // Reports the click to the analytics helper for every view, after its case has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_login_phone_layout;
    }
}
