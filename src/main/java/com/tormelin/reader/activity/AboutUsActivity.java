/*
 * Builds an about screen that shows the app version and customer-service contacts, then routes
 * taps on those contacts and on the two policy links. initView reads boolean resources to show or
 * hide the phone and email contact groups. It recolors the HTML contact strings before rendering
 * them and registers this activity as the single click listener. onClick then dispatches on the
 * tapped view's id.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.utils.AppVersionUtils;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.ActAboutUsLayoutBinding;

public class AboutUsActivity extends BaseViewModelActivity<ActAboutUsLayoutBinding> implements View.OnClickListener {
    /**
     * Launches the screen with an explicit intent and no extras; initView needs nothing from the
     * intent.
     */
    public static void start(FragmentActivity fragmentActivity){
        fragmentActivity.startActivity(new Intent(fragmentActivity,AboutUsActivity.class));
    }

    @Override
    public void initView() {
        // The phone contact group is shown only when the show_kf_phone boolean resource is true;
        // the email group below follows show_kf_email the same way.
        boolean RealNameSwitchCentury = ResourceExtractor.getBoolean2(R.bool.show_kf_phone);

        if (!RealNameSwitchCentury) {
            viewBinding.inlandKfGroup.setVisibility(View.GONE);
        } else {
            viewBinding.inlandKfGroup.setVisibility(View.VISIBLE);
        }

        boolean RealNameSwitchGoogle = ResourceExtractor.getBoolean2(R.bool.show_kf_email);

        if (!RealNameSwitchGoogle) {
            viewBinding.abroadKfGroup.setVisibility(View.GONE);
        } else {
            viewBinding.abroadKfGroup.setVisibility(View.VISIBLE);
        }

        String versionName = AppVersionUtils.getAppVersion(getContext());
        viewBinding.version.setText(StringUtils.getFormattedString(R.string.version_string, versionName));

        // The contact strings hold HTML with inline colors; both #333333 and #000000 are rewritten
        // to #999999 before Html.fromHtml parses them, so all contact text renders in that one
        // color. A string with neither color passes through unchanged.
        String kfPhone = ResourceExtractor.getString2(R.string.service_phone).replace("#333333", "#999999");

        kfPhone = kfPhone.replace("#000000", "#999999");
        viewBinding.kfPhone.setText(Html.fromHtml(kfPhone));

        String copyQqText  = getString(R.string.qq_service_num).replace("#333333", "#999999");


        copyQqText  = copyQqText.replace("#000000", "#999999");
        viewBinding.copyQqNum.setText(Html.fromHtml(copyQqText ));

        String kfEmail = getString(R.string.service_email).replace("#333333", "#999999");

        kfEmail = kfEmail.replace("#000000", "#999999");
        viewBinding.kfEmail.setText(Html.fromHtml(kfEmail));


        // The text rows and their enclosing groups all use this listener, but onClick has cases
        // only for kf_phone, copy_qq_num, kf_email and the two policy ids, so taps on a group only
        // reach the analytics call.
        viewBinding.kfPhone.setOnClickListener(this);
        viewBinding.copyQqNum.setOnClickListener(this);
        viewBinding.inlandKfGroup.setOnClickListener(this);
        viewBinding.kfEmail.setOnClickListener(this);
        viewBinding.abroadKfGroup.setOnClickListener(this);

        viewBinding.privatePolicy.setOnClickListener(this);
        viewBinding.userPolicy.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.kf_phone:
                String tel = getString(R.string.service_phone_1);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The number comes from service_phone_1, not from the HTML string shown on
                // screen.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
                break;
            case com.jr.cdxs.ereader.R.id.copy_qq_num:
                // The toast appears only when copy returns true; the QQ and email branches format
                // the copied value into the same message resource.
                if (copy(getString(R.string.qq_service_num_1))) {
                    Toaster.postShortText(ResourceExtractor.getFormattedString(R.string.copy_qq_to_clipboar, getString(R.string.qq_service_num_1)));
                }
                break;
            case com.jr.cdxs.ereader.R.id.kf_email:
                if (copy(getString(R.string.email_service_num_1))) {
                    Toaster.postShortText(ResourceExtractor.getFormattedString(R.string.copy_qq_to_clipboar, getString(R.string.email_service_num_1)));
                }
                break;
            case com.jr.cdxs.ereader.R.id.user_policy://服务协议
                // Both policy pages get the same query suffix: client_proid from
                // AppConfig.productX, and mt=4. Since "?" is appended directly, the base URL must
                // not already carry a query string.
                WebBrowserLauncher.open(this, AppConfig.userProtocolUrl + "?client_proid=" + AppConfig.productX + "&mt=4");
                break;
            case com.jr.cdxs.ereader.R.id.private_policy:
                WebBrowserLauncher.open(this, ResourceExtractor.getString2(R.string.privacy_url) + "?client_proid=" + AppConfig.productX + "&mt=4");
                break;
        }
        // Runs after the switch for every id, matched or not, so each click is reported to
        // analytics once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_about_us_layout;
    }
}
