/*
 * Lets the user change the login password using old, new and repeat fields. Three flags record
 * whether each field meets the minimum length, and every text watcher updates its flag and then
 * recomputes the confirm button, which is enabled only when all three are true. Observing the user
 * LiveData hides the old-password row for auto accounts and marks that field valid. On click,
 * onViewClicked checks the fields again before calling UserViewModel.changePassword: success hides
 * the keyboard, shows a toast and finishes, and an error shows the returned message.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Observer;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;

import reader.changdu.com.reader.databinding.ActResetPasswordBinding;

public class ResetPasswordActivity extends BaseViewModelActivity<ActResetPasswordBinding> {

    /**
     * Each flag turns true once its field reaches minPasswordLength; oldPwdValid is also set true
     * for auto accounts.
     */
    boolean oldPwdValid = false;
    boolean newPwdValid = false;
    boolean newPwdAgainValid = false;

    /**
     * Used by the text watchers; onViewClicked compares against a literal 6 instead.
     */
    private int minPasswordLength = 6;

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_reset_password;
    }

    /**
     * Posted so it runs after layout, when getMeasuredWidth holds the real field width. Only the
     * new-password hint is measured; if it wraps past one line at that width and paint, all three
     * hints are rebuilt with a 12 dip size span (the true argument means dip units).
     */
    private void adjustHintSizes() {
        final String hint = ResourceExtractor.getString2(R.string.reset_pwd_new_pwd_hint);
        viewBinding.newPwdEt.post(new Runnable() {
            @Override
            public void run() {
                if (viewBinding != null && viewBinding.newPwdEt != null) {
                    StaticLayout staticLayout = StaticLayout.Builder.obtain(hint, 0, hint.length(), viewBinding.newPwdEt.getPaint(),
                            viewBinding.newPwdEt.getMeasuredWidth())
                            .build();
                    if (staticLayout.getLineCount() > 1) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(ResourceExtractor.getString2(R.string.reset_pwd_new_pwd_hint));
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                        builder.setSpan(sizeSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewBinding.newPwdEt.setHint(builder);

                        SpannableStringBuilder builder1 = new SpannableStringBuilder(ResourceExtractor.getString2(R.string.reset_pwd_new_pwd_again_hint));
                        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(12, true);
                        builder1.setSpan(absoluteSizeSpan1, 0, builder1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewBinding.newPwdAgainEt.setHint(builder1);

                        SpannableStringBuilder builder2 = new SpannableStringBuilder(ResourceExtractor.getString2(R.string.reset_pwd_old_pwd_hint));
                        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(12, true);
                        builder2.setSpan(absoluteSizeSpan2, 0, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewBinding.oldPwdEt.setHint(builder2);
                    }
                }
            }
        });

    }

    private void updateConfirmButton() {
        // The flags are plain booleans, so & gives the same result as &&; the shadow view is
        // visible only while the button is enabled.
        boolean isEnable = newPwdValid & newPwdAgainValid & oldPwdValid;
        viewBinding.confirmTv.setEnabled(isEnable);
        viewBinding.btnShadow.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, ResetPasswordActivity.class));
    }

    @Override
    public void initView() {
        UserViewModel viewModel = getViewModel(UserViewModel.class);
        viewModel.getUserLiveData().observe(this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (userInfoData != null) {
                    // Auto accounts have no old password to enter, so the row is hidden and the
                    // flag pre-set, which leaves the button depending only on the two new-password
                    // fields.
                    if (userInfoData.isAutoAccount) {
                        viewBinding.oldPwdRl.setVisibility(View.GONE);
                        oldPwdValid = true;
                    }

                    viewBinding.curAccount.setText(getString(R.string.cur_account_string, userInfoData.account));
                }
            }
        });

        viewBinding.oldPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 旧密码输入框可见时才校验
                if (viewBinding.oldPwdRl.getVisibility() == View.VISIBLE) {
                    // Unlike the new-password fields, the text is not trimmed: "12345" is invalid
                    // and "123456" is valid. While the row is hidden the flag keeps whatever value
                    // it had.
                    oldPwdValid = s.toString().length() >= minPasswordLength;
                }

                updateConfirmButton();
            }
        });

        viewBinding.newPwdAgainEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before counting, so "  12345 " has length 5 and stays invalid.
                String pwd = s.toString().trim();
                newPwdAgainValid = pwd.length() >= minPasswordLength;

                updateConfirmButton();
            }
        });

        viewBinding.newPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString().trim();
                newPwdValid = pwd.length() >= minPasswordLength;

                updateConfirmButton();
            }
        });

        // All flags start false, so this first call disables the button and hides the shadow.
        updateConfirmButton();
        viewBinding.confirmTv.setOnClickListener(this::onViewClicked);

        adjustHintSizes();
    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, including a successful change.
        KeyboardUtils.hideKeyboard(viewBinding.newPwdEt);
        super.finish();
    }

    public void onViewClicked(View view) {
        UserViewModel viewModel = getViewModel(UserViewModel.class);
        // Nothing happens until the user LiveData holds a value.
        UserInfoData userInfo = viewModel.getUserLiveData().getValue();
        if (userInfo == null) return;

        String ooldLoginPassword = viewBinding.oldPwdEt.getText().toString();
        // Only accounts that are not auto accounts must supply an old password; auto accounts send
        // whatever the hidden field holds.
        if (!userInfo.isAutoAccount && TextUtils.isEmpty(ooldLoginPassword)) {
            Toaster.postShortText(getString(R.string.old_password_empty));
            return;
        }

        String newLoginPassword = viewBinding.newPwdEt.getText().toString();
        String newLoginPasswordAgain = viewBinding.newPwdAgainEt.getText().toString();

        // Whitespace-only input counts as empty here.
        if (TextUtils.isEmpty(newLoginPassword.trim()) || TextUtils.isEmpty(newLoginPasswordAgain.trim())) {
            Toaster.postShortText(getString(R.string.right_password_tip));
            return;
        }

        // Compares the untrimmed strings, so "abcdef" and "abcdef " count as different.
        if (!newLoginPassword.equals(newLoginPasswordAgain)) {
            Toaster.postShortText(getString(R.string.password_no_same));
            return;
        }

        // Uses the untrimmed length, while the watchers trim: "12345 " passes this check at 6
        // characters but its watcher counts 5, so the button stays disabled.
        if (newLoginPassword.length() < 6) {
            Toaster.postShortText(getString(R.string.password_length_less));
            return;
        }

        viewModel.changePassword(ooldLoginPassword, newLoginPassword, new ActionCallback() {
            @Override
            public void onSuccess() {
                // Hides the soft keyboard through the decor view's window token before the toast
                // and finish.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(ResetPasswordActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                Toaster.postShortText(getString(R.string.reset_success));
                finish();
            }

            @Override
            public void onError(String errMsg) {
                Toaster.postShortText(errMsg);
            }
        });
    }
}
