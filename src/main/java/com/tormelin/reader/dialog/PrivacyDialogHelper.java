/*
 * Shows a one-time privacy consent dialog and later reports the user's choice to the server.
 * showPrivacyDialog stores the answer as the text "true" or "false" under KEY_PRIVACY_DATA in the
 * setting_dialog preferences. On agreement it also sets KEY_HAS_AGREE_PRIVACY, which stops the
 * dialog from appearing again. uploadPrivacyChoice sends the stored text with request 40078 and
 * clears it after a successful response, so the choice keeps being sent until the server accepts
 * it. The static lastActivityName stops the dialog from being built twice for the same activity.
 */
package com.tormelin.reader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.SplashActivity;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;

import prefs.AppPreferences;

public class PrivacyDialogHelper {

    /**
     * Holds a pending choice: "true" or "false", or empty before any answer and after a successful
     * upload.
     */
    public static final String KEY_PRIVACY_DATA = "privacy_data";
    public static final String PREF_SETTING_DIALOG = "setting_dialog";
    public static boolean isDialogShowing;


    /**
     * Holds the toString of the activity that last got the dialog; it is compared ignoring case.
     */
    private static String lastActivityName;
    public static final String KEY_HAS_AGREE_PRIVACY = "hasAgreePrivacyOnDialog";

    /**
     * Returns true when the dialog was built. Returns false when it is skipped: the use_google
     * flag is true or cannot be read, the message resource is empty, the user already agreed, or
     * this same activity already got the dialog. A true result does not mean the dialog is
     * visible, because show is skipped for a finishing or destroyed activity.
     */
    public static boolean showPrivacyDialog(final Activity act, final View.OnClickListener clickListener) {

        try {
            if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.use_google))
                return false;
        } catch (Throwable e) {
            return false;
        }

        if (TextUtils.isEmpty(ResourceExtractor.getString2(R.string.privacy_alert_msg)))
            return false;

        final SharedPreferences prefs = AppPreferences.instance.getSharedPreferences(PREF_SETTING_DIALOG, 0);
        if (prefs.getBoolean(KEY_HAS_AGREE_PRIVACY, false))
            return false;


        // Only agreement is saved, so after a refusal a different activity instance shows the
        // dialog again, while the same instance does not.
        if (act.toString().equalsIgnoreCase(lastActivityName))
            return false;

        lastActivityName = act.toString();
        final Dialog dialog = new Dialog(act, R.style.Dialog);
        dialog.setContentView(com.jr.cdxs.ereader.R.layout.dialog_privacy_alert);
        TextView privacySateText = (TextView) dialog.findViewById(com.jr.cdxs.ereader.R.id.content);
        TextView btqButton1 = (TextView) dialog.findViewById(R.id.button1);
        TextView btqButton2 = (TextView) dialog.findViewById(R.id.button2);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // button1 is the disagree button and button2 the agree button, as the labels set
                // below show. Disagree runs the caller's listener before dismissing. Agree saves
                // both values and dismisses first.
                switch (v.getId()) {
                    case R.id.button1:
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        prefs.edit().putString(KEY_PRIVACY_DATA, "false").apply();
                        dialog.dismiss();
                        break;
                    case R.id.button2:
                        prefs.edit().putString(KEY_PRIVACY_DATA, "true").apply();
                        // Only this flag stops later calls to showPrivacyDialog; KEY_PRIVACY_DATA
                        // is cleared after each upload.
                        prefs.edit().putBoolean(KEY_HAS_AGREE_PRIVACY, true).apply();
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        btqButton1.setOnClickListener(listener);
        btqButton2.setOnClickListener(listener);

        // The "xxxx" placeholder in the message is replaced with the app name before the HTML is
        // parsed. ClickableHtmlHandler reports which link was tapped by its position.
        CharSequence text = Html.fromHtml(
                act.getResources().getString(R.string.privacy_alert_msg).replace(
                        "xxxx", ResourceExtractor.getString2(R.string.cdxs_app_name)), null, new ClickableHtmlHandler(new ClickableHtmlHandler.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View widget, int position) {
                        // Position 1 opens the privacy page and position 2 the user agreement.
                        // Each gets client_proid set to AppConfig.productX and mt=4 as query
                        // parameters.
                        if (position == 1) {
                            WebBrowserLauncher.open(widget.getContext(), ResourceExtractor.getString2(R.string.privacy_url)
                                    + "?client_proid=" + AppConfig.productX + "&mt=4");
                        } else if (position == 2) {
                            WebBrowserLauncher.open(widget.getContext(), AppConfig.userProtocolUrl
                                    + "?client_proid=" + AppConfig.productX + "&mt=4");
                        }
                    }
                }));
        privacySateText.setText(text);
        privacySateText.setFocusable(false);
        // LinkMovementMethod makes the links tappable, and the transparent highlight hides the
        // selection colour while a link is pressed.
        privacySateText.setMovementMethod(LinkMovementMethod.getInstance());
        privacySateText.setHighlightColor(act.getResources().getColor(android.R.color.transparent));
        btqButton2.setText(R.string.label_agree);
        btqButton1.setText(R.string.label_disagree);
        dialog.setCanceledOnTouchOutside(false);
        if (!act.isFinishing() && !act.isDestroyed()) {
            dialog.show();
        }
        return true;
    }

    /**
     * Does nothing when no choice is pending. Sends OperateType 2 for agree and 1 for disagree,
     * plus UserId when the splash activity's UserViewModel already holds user data.
     */
    public static void uploadPrivacyChoice(SplashActivity act) {
        SharedPreferences prefs = AppPreferences.instance.getSharedPreferences(PREF_SETTING_DIALOG, 0);
        String value = prefs.getString(KEY_PRIVACY_DATA, "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Boolean.parseBoolean gives true only for "true", ignoring case, so the stored "false"
        // maps to OperateType 1.
        boolean privacyChoice = Boolean.parseBoolean(value);
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder(ApplicationReader.appContext);
        if (act != null) {
            UserViewModel userViewModel = act.getViewModel(UserViewModel.class);
            UserInfoData userInfoData = userViewModel.getUserLiveData().getValue();
            if (userInfoData != null) {
                urlBuilder.putParam("UserId", userInfoData.userId);
            }
        }
        urlBuilder.putParam("OperateType", privacyChoice ? 2 : 1);
        String url = urlBuilder.buildUrlForTag(40078);

        HttpHelper.Companion.getInstance().newRequest()
                .responseClass(Void.class)
                .url(url)
                .requestCode(40078)
                .flag(Boolean.TRUE)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        // The choice is cleared only on status 10000. Any other status or a
                        // network error leaves it pending, so the next call sends it again.
                        if (ndData.StatusCode == 10000) {
                            prefs.edit().putString(KEY_PRIVACY_DATA, "").apply();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));

                        StringBuilder sb = new StringBuilder();
                        sb.append("model code:").append(errorCode);

                    }
                })
                .execute();
    }

    /**
     * Shows the dialog with no follow-up action, and the result is ignored.
     */
    public static void showPrivacyDialogIfNeeded(final Activity act) {
        showPrivacyDialog(act, null);
    }
}
