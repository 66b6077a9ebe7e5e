/*
 * Shows two notification settings: a daily sign-in reminder toggle and a link to the system
 * notification settings. The toggle's starting state comes from SignPreferences. Each tap on the
 * row or its selector flips the selector, saves the new value locally and reports it to the server
 * with request 1303. The link text joins two strings, with the second one tinted in the main
 * color. onResume hides the link while notifications are already enabled.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.sign.SignPreferences;
import com.tormelin.reader.utils.NotificationUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;

import reader.changdu.com.reader.databinding.ActNotificationSettingLayoutBinding;

public class NotificationSettingActivity extends BaseViewModelActivity<ActNotificationSettingLayoutBinding> implements View.OnClickListener {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NotificationSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        // Seeds the selector from the locally saved preference only; the server is not asked for
        // the current state.
        viewBinding.everydaySignSelected.setSelected(SignPreferences.isSignTipEnabled());
        viewBinding.everydaySignSelected.setOnClickListener(this);
        viewBinding.everydaySign.setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString colorSpan = new SpannableString(getString(R.string.push_permission3));
        // The span covers the whole colored string, from 0 to its length, so only the appended
        // second part is tinted and the leading text keeps its default color.
        colorSpan.setSpan(new ForegroundColorSpan(ResourceExtractor.getColor5(com.jr.cdxs.ereader.R.color.uniform_main_color)), 0, colorSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(getString(R.string.push_permission5));
        builder.append(colorSpan);
        viewBinding.toOpenNotification.setText(builder);
        viewBinding.toOpenNotification.setOnClickListener(this);
    }

    public void postSignPushStatus(boolean signState) {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        // The reminder flag is sent as 1 when enabled and 0 when disabled.
        urlBuilder.putParam("signPushStatus", signState ? 1 : 0);
        // The same tag, 1303, builds the URL and is set as the request code below, so both must
        // change together.
        String url = urlBuilder.buildUrlForTag(1303);
        HttpHelper.Companion.getClient().newBuilder().setResponseClass(BaseResponse.class).setUrl(url).setRequestCode(1303)
                .setCallback(new HttpCallback<BaseData<BaseResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BaseResponse> ndData) {
                        // The Description is toasted whenever a body arrives. Any status code other
                        // than 10000 also shows errMsg, when present, in a long toast.
                        if (ndData == null) {
                            return;
                        }
                        Toaster.postShortText(ndData.Description);
                        if (ndData.StatusCode != 10000 && ndData.get() != null) {
                            Toaster.postLongText(ndData.get().errMsg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {

                    }
                }).execute();
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_notification_setting_layout;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.everyday_sign:
            case com.jr.cdxs.ereader.R.id.everyday_sign_selected:
                // Both the row and its selector land here, so tapping either one toggles. The
                // preference is saved before the request is posted, so the local value changes
                // whatever the server replies.
                boolean signSelected = !viewBinding.everydaySignSelected.isSelected();
                viewBinding.everydaySignSelected.setSelected(signSelected);
                SignPreferences.setSignTipEnabled(signSelected);
                postSignPushStatus(signSelected);
                break;
            case com.jr.cdxs.ereader.R.id.to_open_notification:
                NotificationUtils.openNotificationSetting();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so a change made to the system setting while this screen
        // was paused shows up when the screen returns.
        if (NotificationUtils.isNotificationEnabled()) {
            viewBinding.toOpenNotification.setVisibility(View.GONE);
        } else {
            viewBinding.toOpenNotification.setVisibility(View.VISIBLE);
        }
    }
}
