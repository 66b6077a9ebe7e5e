/*
 * Binds a phone number through an SMS code. The observed user data switches the form between two
 * states: a bound view, with the stored number in a locked field, and an unbound view, with the
 * code field and confirm button. Text watchers on the phone and code fields set two flags, and
 * updateConfirmState enables confirm only when both hold. onClick then requests a code, verifies
 * it, unlocks the form for a new number, or explains a missing SMS.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.Observer;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.ActBindPhoneLayoutBinding;

public class BindPhoneActivity extends BaseViewModelActivity<ActBindPhoneLayoutBinding> implements View.OnClickListener {
    /**
     * Minimum trimmed lengths: the phone field counts as valid at 11 characters or more, the code
     * field at 6 or more, and longer input is also accepted.
     */
    private int phoneLength = 11;
    private int codeLength = 6;
    private boolean phoneValid;
    private boolean codeValid;

    /**
     * Intent extra key read by initView; when true, the real-name tip is shown.
     */
    public static String SHOW_REAL_NAME_EXTRA = "show_real_name";

    /**
     * One flag drives both layouts. Bound shows the bound label and change link, hides code entry,
     * the no-SMS link and confirm, and locks the phone field; unbound is the exact inverse.
     */
    private void showBindState(boolean isBinded){
        viewBinding.binded.setVisibility(isBinded?View.VISIBLE:View.GONE);
        viewBinding.changeTv.setVisibility(isBinded?View.VISIBLE:View.GONE);
        viewBinding.identifyingRl.setVisibility(isBinded?View.GONE:View.VISIBLE);
        viewBinding.noReceiveTv.setVisibility(isBinded?View.GONE:View.VISIBLE);
        viewBinding.confirmTv.setVisibility(isBinded?View.GONE:View.VISIBLE);
        viewBinding.phoneEt.setEnabled(!isBinded);
    }

    private void updateConfirmState(){
        // Both flags start false, so confirm stays disabled until both watchers have seen long
        // enough input; for example, an 11-character phone with a 5-character code keeps it off.
        boolean validFlag = phoneValid & codeValid;
        viewBinding.confirmTv.setEnabled(validFlag);
    }

    public static void start(Activity activity){
        // Plain entry passes false, so the real-name tip stays hidden.
        startWithRealName(activity,false);
    }

    public static void startWithRealName(Activity activity,boolean showRealNameTip){
        Intent intent = new Intent(activity,BindPhoneActivity.class);
        intent.putExtra(SHOW_REAL_NAME_EXTRA, showRealNameTip);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        // setFlags replaces all paint flags with just the underline, so anti-aliasing is switched
        // back on right after.
        viewBinding.noReceiveTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewBinding.noReceiveTv.getPaint().setAntiAlias(true);
        UserViewModel viewModel = getViewModel(UserViewModel.class);
        viewModel.getUserLiveData().observe(this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (userInfoData != null) {
                    boolean isBinded = !TextUtils.isEmpty(userInfoData.phone);
                    showBindState(isBinded);
                    // setText on the locked field also fires the phone watcher, so phoneValid
                    // reflects the stored number.
                    if(isBinded){
                        viewBinding.phoneEt.setText(userInfoData.phone);
                    }
                }
            }
        });

        viewBinding.identifyingEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                codeValid = editable.toString().trim().length()>=codeLength;
                updateConfirmState();
            }
        });

        viewBinding.phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneValid = editable.toString().trim().length()>=phoneLength;
                updateConfirmState();
            }
        });
        // The tip text is HTML; it is only ever made visible here, never hidden.
        viewBinding.realNameTip.setText(Html.fromHtml(getString(R.string.real_name_tip)));
        if(getIntent().getBooleanExtra(SHOW_REAL_NAME_EXTRA,false)){
            viewBinding.realNameTip.setVisibility(View.VISIBLE);
        }
        viewBinding.getIdentifyingTv.setOnClickListener(this);
        viewBinding.confirmTv.setOnClickListener(this);
        viewBinding.noReceiveTv.setOnClickListener(this);
        viewBinding.changeTv.setOnClickListener(this);

        // Runs once with both flags false, so confirm starts disabled before any input.
        updateConfirmState();
    }

    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(viewBinding.phoneEt);
        super.finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case com.jr.cdxs.ereader.R.id.confirm_tv:
                UserViewModel userViewModel = getViewModel(UserViewModel.class);
                // The code and phone are sent untrimmed, unlike the code request below. Success
                // does nothing here, while errors are toasted.
                userViewModel.verifySmsCode(viewBinding.identifyingEt.getText().toString(), viewBinding.phoneEt.getText().toString(), new ActionCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String msg) {
                        Toaster.postShortText(msg);
                    }
                });
                break;
            case com.jr.cdxs.ereader.R.id.get_identifying_tv:
                String phone = viewBinding.phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toaster.postShortText(getString(R.string.phone_error_tip));
                    // The early return skips the shared tracking call at the end, so the click is
                    // tracked here first.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                userViewModel = getViewModel(UserViewModel.class);
                userViewModel.sendBindCode(phone, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        Toaster.postShortText(getString(R.string.sms_code_tip));
                    }

                    @Override
                    public void onError(String msg) {
                        Toaster.postShortText(msg);
                    }
                });
                break;
            case com.jr.cdxs.ereader.R.id.change_tv:
                // Switching to the unbound view and clearing the field fires the phone watcher,
                // which resets phoneValid and disables confirm.
                showBindState(false);
                viewBinding.phoneEt.setText("");
                break;
            case com.jr.cdxs.ereader.R.id.no_receive_tv:
                Dialog dialog = new ConfirmDialog(this, R.string.sms_tip, R.string.confirm);
                if(!isFinishing() && !isDestroyed())
                dialog.show();
                break;
        }
        // Reached by every branch except the empty-phone return, which tracks its own click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_bind_phone_layout;
    }
}
