/*
 * Builds and shows a privacy consent dialog that cannot be dismissed by an outside touch, with
 * agree and disagree buttons and HTML text whose links open the privacy or user-agreement page.
 * Agreeing records KEY_AGREE_COMMENT when Preferences is initialized. Either button dismisses the
 * dialog first and then calls the matching callback. The content text is shrunk so the dialog fits
 * in five sixths of the screen height, and nothing is shown for a finishing or destroyed activity.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.jr.cdxs.ereader.R;

public class PrivacyDialog {

    /**
     * Preference key stored as true on agreement.
     */
    public static final String KEY_AGREE_COMMENT = "hasAgreeCommentOnDialog";

    public static void showPrivacyDialog(Activity act, PrivacyDialogCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(act);
        View layout = inflater.inflate(R.layout.dialog_privacy_alert, null);

        final Dialog dialog = new Dialog(act, com.fenberen.pay.base.R.style.Dialog);
        TextView contentTv = (TextView) layout.findViewById(com.airbnb.lottie.R.id.content);
        TextView disagreeTv = (TextView) layout.findViewById(com.fenberen.pay.base.R.id.button1);
        TextView agreeTv = (TextView) layout.findViewById(com.fenberen.pay.base.R.id.button2);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    return;
                }
                // button1 is disagree and button2 is agree; clicks on any other view do nothing.
                switch (v.getId()) {
                    case com.fenberen.pay.base.R.id.button1:
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onDisagree();
                        }
                        break;
                    case com.fenberen.pay.base.R.id.button2:
                        // The agreement is persisted only when Preferences is initialized; the
                        // callback still runs either way.
                        if (Preferences.initialized) {
                            Preferences.getInstance().putBoolean(KEY_AGREE_COMMENT, true);
                        }
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onAgree();
                        }
                        break;
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        disagreeTv.setOnClickListener(listener);
        agreeTv.setOnClickListener(listener);
        String contentStr = AppContext.getContext().getResources().getString(com.fenberen.pay.base.R.string.privacy_comment_content);
        contentStr = contentStr == null ? "" : contentStr;
        // Swaps the link color #4e9fff in the HTML for #FE232A before parsing.
        contentStr = contentStr.replace("#4e9fff", "#FE232A");
        // ClickableHtmlHandler reports link ids from the markup. Id 1 opens the privacy URL and id
        // 2 the user agreement, each with client_proid and mt=4 appended; other ids are ignored.
        CharSequence spanned = Html.fromHtml(contentStr, null, new ClickableHtmlHandler(new ClickableHtmlHandler.OnLinkClickListener() {

            @Override
            public void onLinkClick(View v, int linkId) {
                // Uses the same 1000 ms per-view throttle as the buttons.
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    return;
                }

                String url = null;
                if (linkId == 1) {
                    // 隐私协议
                    url = ResourceExtractor.getString(com.fenberen.pay.base.R.string.privacy_url) + "?client_proid=" + AppConfig.clientProId + "&mt=4";
                } else if (linkId == 2) {
                    url = AppConfig.userProtocolUrl + "?client_proid=" + AppConfig.clientProId + "&mt=4";
                }
                if (url == null) {
                    return;
                }
                WebBrowserLauncher.open(act, url);
            }
        }));
        contentTv.setText(spanned);
        contentTv.setFocusable(false);
        // LinkMovementMethod makes the spans clickable; the transparent highlight hides the press
        // color.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(act.getResources().getColor(android.R.color.transparent));
        agreeTv.setText(AppContext.getContext().getResources().getString(com.fenberen.pay.base.R.string.label_agree));
        disagreeTv.setText(AppContext.getContext().getResources().getString(com.fenberen.pay.base.R.string.label_disagree));
        try {
            int[] size = ActivityUtils.getScreenSize(act);
            layout.measure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);
            int contentHeight = layout.getMeasuredHeight();
            int realTxtHeight = contentTv.getMeasuredHeight();

            // 对话框最高为屏幕高度的5/6，超出部分从内容区域扣除
            int maxHeight = size[1] * 5 / 6;
            // Example: a screen height of 1920 gives a maxHeight of 1600; a measured layout of
            // 1800 exceeds that by 200, so content text measured at 1000 is set to 800.
            int exceed = contentHeight - maxHeight;
            if (exceed > 0) {
                ViewGroup.LayoutParams layoutParams = contentTv.getLayoutParams();
                layoutParams.height = realTxtHeight - exceed;
            }
            dialog.setContentView(layout);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        dialog.setCanceledOnTouchOutside(false);

        // Showing a dialog on a finishing or destroyed activity fails, so the method returns
        // without showing, and neither callback fires.
        if (act.isFinishing() || act.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    /**
     * Implemented by callers; each method runs after the dialog is dismissed.
     */
    public interface PrivacyDialogCallback {
        void onDisagree();

        void onAgree();
    }
}
