/*
 * Lets the user choose a gender and saves the choice when the screen closes. The stored value, 1
 * for men and 2 for women, is mirrored into the two selectors whenever user data arrives. Clicking
 * a container only changes which selector is selected. finish() compares the selection with the
 * stored value and sends a profile update only on a real change.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.jr.cdxs.ereader.R;

import java.util.HashMap;

import reader.changdu.com.reader.databinding.ActGenderLayoutBinding;

public class GenderActivity extends BaseViewModelActivity<ActGenderLayoutBinding> implements View.OnClickListener {
    /**
     * Limits how many times finish() waits for user data that has not loaded yet before closing
     * without saving.
     */
    private int retryCount = 3;

    private void updateSelection(boolean isMen) {
        binding.menSel.setSelected(isMen);
        binding.womenSel.setSelected(!isMen);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GenderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_gender_layout;
    }

    @Override
    public void initView() {
        UserViewModel viewModel = getViewModel(UserViewModel.class);
        viewModel.getUserLiveData().observe(this, userInfoData -> {
            // A stored sex of 0 or less means no gender is known, so both selectors keep their
            // current state.
            if (userInfoData != null && userInfoData.sex > 0) {
                boolean isMen = userInfoData.sex == 1;
                updateSelection(isMen);
            }
        });
        binding.genderMenLl.setOnClickListener(this);
        binding.genderWomenLl.setOnClickListener(this);
    }

    @Override
    public void finish() {
        UserViewModel viewModel = getViewModel(UserViewModel.class);
        UserInfoData userInfoData = viewModel.getUserLiveData().getValue();
        if (userInfoData != null) {
            int oldSex = userInfoData.sex;
            // Stays 0 when neither selector is selected, and in that case nothing is sent.
            int newSex = 0;
            if (binding.menSel.isSelected()) {
                newSex = 1;
            } else if (binding.womenSel.isSelected()) {
                newSex = 2;
            }
            if (newSex > 0 && oldSex != newSex) {
                HashMap<String, String> map = new HashMap<>();
                map.put(UserViewModel.KEY_SEX, String.valueOf(newSex));
                viewModel.updateProfile(map);
            }
        } else {
            // While user data is still missing, closing is put off by one second and retried. With
            // 3 retries, calls at 0, 1, 2 and 3 seconds happen and the fourth closes without
            // saving, so a close can take up to about three seconds.
            if (retryCount > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                retryCount--;
                return;
            }
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Any click that does not come from the men container counts as choosing women.
        updateSelection(R.id.gender_men_ll == view.getId());
    }
}
