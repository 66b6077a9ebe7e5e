/*
 * Settings screen that routes each clickable row to its target: password reset, login switch,
 * system notification settings, account cancellation dialog, notification settings, about, teen
 * mode and app rating. initViews colors the login button, registers the rows and shows the teen
 * mode row only for users whose info supports it. onResume hides the notification prompt once
 * notifications are enabled, and a successful login returned to this screen closes it.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.reader.user.AccountCancellationDialog;
import com.tormelin.reader.utils.NotificationUtils;
import com.tormelin.score.AppScoreHelper;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.ActSettingLayoutBinding;

/**
 * 设置
 */
public class SettingActivity extends BaseViewModelActivity<ActSettingLayoutBinding> implements View.OnClickListener {
    /**
     * Request code under which launch starts this screen.
     */
    public static int requestCodeSetting = 11121;
    public static int requestCodeSettingExtra = 11122;

    /**
     * Returns early when the fragment manager is destroyed, since a dialog fragment can no longer
     * be committed then; the helper builds the dialog through createAccountCancellationDialog
     * under the tag calcellation.
     */
    private void showAccountCancellationDialog() {
        if(getSupportFragmentManager().isDestroyed()){
            return;
        }

        DialogFragmentHelper.show(this, SettingActivity::createAccountCancellationDialog,"calcellation");
    }

    public static void launch(Activity context) {
        context.startActivityForResult(new Intent(context, SettingActivity.class), requestCodeSetting);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_setting_layout;
    }

    @Override
    public void initViews() {
        // Left-to-right two-color gradient with 25 dp corners for the login button.
        GradientDrawable dr = DrawableUtils.createGradientDrawable(this, new int[]{
                Color.parseColor("#f52e69"), Color.parseColor("#ff2122")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(25.0f));
        ViewUtils.setBackground(viewBinding.changeLogin, dr);
        viewBinding.resetPassword.setOnClickListener(this);
        viewBinding.changeLogin.setOnClickListener(this);
        viewBinding.notifyGroup.setOnClickListener(this);
        viewBinding.accountCancellation.setOnClickListener(this);
        viewBinding.notification.setOnClickListener(this);
        viewBinding.aboutUs.setOnClickListener(this);
        viewBinding.teenMode.setOnClickListener(this);
        viewBinding.rlScore.setOnClickListener(this);
        // A null user info hides the teen mode row just as a user without support does.
        UserInfoData userReq = UserManager.getInstance().getUserInfo();
        if (userReq != null && userReq.isSupportTeenMode()) {
            viewBinding.teenMode.setVisibility(View.VISIBLE);
        } else {
            viewBinding.teenMode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under LoginActivity.loginRequestCode finishes the screen; a canceled
        // login leaves it open.
        if (requestCode == LoginActivity.loginRequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Clicks are matched by view id; every click, matched or not, is passed to the click tracker
     * at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.reset_password) {
            ResetPasswordActivity.start(this);
        } else if (v.getId() == R.id.change_login) {
            LoginActivity.start(this);
        } else if (v.getId() == R.id.notify_group) {
            NotificationUtils.openNotificationSetting();
        } else if (v.getId() == R.id.account_cancellation) {
            showAccountCancellationDialog();
        } else if (v.getId() == R.id.notification) {
            NotificationSettingActivity.start(this);
        } else if (v.getId() == R.id.about_us) {
            AboutUsActivity.start(this);
        } else if (v.getId() == R.id.kf_phone) {
            // Opens the dialer prefilled with the service number from resources; no call is placed
            // by this code.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + getString(com.fenberen.pay.base.R.string.service_phone_1));
            intent.setData(data);
            startActivity(intent);
        } else if (v.getId() == R.id.copy_qq_num) {
            // The toast appears only when copy reports success; the email branch reuses the same
            // message format.
            if (copy(getString(com.fenberen.pay.base.R.string.qq_service_num_1))) {
                Toaster.postShortText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.copy_qq_to_clipboar, getString(com.fenberen.pay.base.R.string.qq_service_num_1)));
            }
        } else if (v.getId() == R.id.kf_email) {
            if (copy(getString(com.fenberen.pay.base.R.string.email_service_num_1))) {
                Toaster.postShortText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.copy_qq_to_clipboar, getString(com.fenberen.pay.base.R.string.email_service_num_1)));
            }
        } else if (v.getId() == R.id.teen_mode) {
            TeenModeActivity.start(getActivity());
        } else if (v.getId() == R.id.rl_score) { // 评分
            AppScoreHelper.requestAndShow(this, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so returning from system settings updates the prompt's
        // visibility.
        boolean sectionEnabled = NotificationUtils.isNotificationEnabled();
        viewBinding.notifyGroup.setVisibility(sectionEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Factory handed to DialogFragmentHelper; a null context yields null instead of a dialog.
     */
    private static DialogFragment createAccountCancellationDialog(FragmentActivity context) {
        if(null == context){
            return null;
        }
        return new AccountCancellationDialog();
    }
}
