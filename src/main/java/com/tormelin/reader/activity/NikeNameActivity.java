/*
 * Lets the user edit a nickname. The text field is filled from UserViewModel's user LiveData, and
 * the remove button empties it. The navigation bar's right button validates the trimmed text and
 * sends it as a profile update. An empty name, or one longer than the limit read in the
 * constructor, is rejected with a toast. On success the screen toasts and finishes. On error the
 * server message is toasted and the screen stays open.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import reader.changdu.com.reader.databinding.ActNikeNameLayoutBinding;

public class NikeNameActivity extends BaseViewModelActivity<ActNikeNameLayoutBinding> implements View.OnClickListener {

    private int maxNameLength;

    public NikeNameActivity() {
        // Read once when the activity object is built. It is compared with the trimmed length, so
        // with a limit of 10 the input "  abcdefghij  " passes, because its 2 leading and 2
        // trailing spaces are dropped before the check.
        maxNameLength = ResourceExtractor.getInteger2(R.integer.nike_name_length);
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, NikeNameActivity.class));
    }

    @Override
    public void initView() {
        viewBinding.navigationBar.setUpRightListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String nickName = viewBinding.nikeName.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    Toaster.postShortText(getString(com.fenberen.pay.base.R.string.nike_name_no_null));
                    // Each early return records the click itself, because the trackViewOnClick
                    // call at the end of this method is skipped on these paths.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (nickName.length() > maxNameLength) {
                    Toaster.postShortText(getString(com.fenberen.pay.base.R.string.nike_length_tip));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The profile update takes a map keyed by UserViewModel constants, and only the
                // nickname entry is sent from this screen.
                Map<String, String> map = new HashMap<>();
                map.put(UserViewModel.KEY_NICK_NAME, nickName);
                getViewModel(UserViewModel.class).updateProfile(map, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        Toaster.postShortText(getString(com.fenberen.pay.base.R.string.change_success));
                        finish();
                    }

                    @Override
                    public void onError(String errMsg) {
                        Toaster.postShortText(errMsg);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (userInfoData != null) {
                    viewBinding.nikeName.setText(userInfoData.nickName);
                    // Places the cursor at the trimmed length. That is the end of the text unless
                    // the name has surrounding spaces, and it can never exceed the text length.
                    viewBinding.nikeName.setSelection(viewBinding.nikeName.getText().toString().trim().length());
                }
            }
        });
        viewBinding.remove.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_nike_name_layout;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the remove button is registered with this listener, so any click here empties the
        // field.
        viewBinding.nikeName.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
