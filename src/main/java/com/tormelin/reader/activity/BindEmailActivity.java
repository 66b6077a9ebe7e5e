/*
 * Shows the user's email and lets them enter or change it. The observed user data fills the field
 * and locks it when the stored address contains "@"; the change link unlocks it. The top-right
 * action sends the trimmed address to EmailViewModel.changeEmail. The wait indicator shown before
 * that request is hidden on error or when EmailViewModel's result LiveData fires, and a non-empty
 * result is shown in a confirm dialog.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.reader.user.EmailViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.ActBindEmailLayoutBinding;

public class BindEmailActivity extends BaseViewModelActivity<ActBindEmailLayoutBinding> {
    /**
     * Becomes true once an address containing "@" arrives from the user data, and is passed as
     * changeEmail's second argument.
     */
    private boolean emailBound = false;
    /**
     * Holds at most one result dialog; any previous one is dismissed and cleared before a new one
     * replaces it, so results never stack.
     */
    ConfirmDialog confirmDialog = null;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,BindEmailActivity.class));
    }

    @Override
    public void initView() {
        UserViewModel viewModel = getViewModel(UserViewModel.class);
        viewModel.getUserLiveData().observe(this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                String email = userInfoData.eMail;
                // An address without "@" is treated as not set, leaving the field editable and
                // emailBound false.
                if (!TextUtils.isEmpty(email) && email.contains("@")) {
                    viewBinding.emailEdit.setText(email);
                    emailBound = true;
                    viewBinding.btnShadow.setVisibility(View.VISIBLE);
                    viewBinding.emailEdit.setEnabled(false);
                    // The bind tip appears only when an address exists but emailBoundStatus is
                    // false; nothing here hides it again.
                    if (!userInfoData.emailBoundStatus) {
                        viewBinding.emailBindTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        EmailViewModel emailViewModel = getViewModel(com.tormelin.reader.user.EmailViewModel.class);
        emailViewModel.getEmailResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Every result, empty or not, ends the wait state started by the send action.
                hideWait();
                if (!TextUtils.isEmpty(s)) {
                    if(confirmDialog != null){
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                    confirmDialog = new ConfirmDialog(BindEmailActivity.this, s, ResourceExtractor.getString2(R.string.comfirm));
                    // The dialog is shown only while the activity is alive, since showing a dialog
                    // on a finishing or destroyed activity can fail.
                    if(!isFinishing() && !isDestroyed())
                    confirmDialog.show();
                }
            }
        });
        viewBinding.navigationBar.setUpRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String email = viewBinding.emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toaster.postShortText(getString(R.string.email_empty));
                    // The early return skips the tracking call at the end, so the click is tracked
                    // here first.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // A locked field means the stored address is unchanged, so nothing is sent.
                // onSuccess is empty because the outcome comes back through getEmailResult.
                if (viewBinding.emailEdit.isEnabled()) {
                    showWait();
                    emailViewModel.changeEmail(email, emailBound, new ActionCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(String msg) {
                            hideWait();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewBinding.changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only unlocks the field. The send action checks isEnabled, so this tap is what
                // lets a stored address be sent again.
                viewBinding.emailEdit.setEnabled(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity finishes, while the edit view is still
        // attached.
        KeyboardUtils.hideSoftInput(viewBinding.emailEdit);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_bind_email_layout;
    }
}
