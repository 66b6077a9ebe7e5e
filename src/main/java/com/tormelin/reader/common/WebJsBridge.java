/*
 * Exposes two methods to page JavaScript in a WebView: one reacts to a finished background
 * purchase, and one opens the share chooser and calls back into the page. The activity and WebView
 * are held through soft references, and clearRefs drops them so later calls find no activity.
 */
package com.tormelin.reader.common;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.commonlib.common.FragmentForResult;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.share.nativeshare.ShareIntentBuilder;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;

import org.json.JSONObject;

public class WebJsBridge {

    private SoftReference<FragmentActivity> activityRef;

    private SoftReference<WebView> webViewRef;


    public WebJsBridge(FragmentActivity activity, WebView webView) {
        activityRef = new SoftReference(activity);
        webViewRef = new SoftReference<>(webView);
    }

    public void clearRefs() {
        activityRef = null;
        webViewRef = null;
    }

    @android.webkit.JavascriptInterface
    public void readingBackgroundPurchaseComplete() {
        if (activityRef != null && activityRef.get() != null) {
            // Inside BrowserActivity it sends a message with what 1 to its service; any other
            // activity has the setting schemes shown instead.
            if (activityRef.get() instanceof BrowserActivity) {
                ((BrowserActivity) activityRef.get()).sendToService(Message.obtain(null, 1, 0, 0));
            } else {
                SettingSchemeHelper.showSchemesForActivity(activityRef.get());
            }
        }
    }


    @android.webkit.JavascriptInterface
    public void showShareView(String message) {
        if (TextUtils.isEmpty(message)){
            return;
        }
        // The message is URL-encoded JSON with title, url and jsfunctionname; title "A" and url
        // "u" give the share text "A", a newline, then "u".
        String msg = URLDecoder.decode(message);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String shareContent = "";
            String title = jsonObject.optString("title", "");
            String url = jsonObject.optString("url", "");
            String jsFunctionName = jsonObject.optString("jsfunctionname", "");
            shareContent = title + '\n' + url;
            final String finalJsFunctionName = jsFunctionName;
            final Intent shareIntent = ShareIntentBuilder.from(activityRef.get()).setType("text/plain").setText(shareContent)
                    .useChooser().build();
            // JavascriptInterface methods run on a WebView background thread, so starting the
            // chooser is posted to initHandler; if that handler is null nothing is shown.
            if(ApplicationReader.initHandler != null) {
                ApplicationReader.initHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef != null && activityRef.get() != null) {
                            // The chooser starts with request code 10001. Whatever the result
                            // code, a non-empty function name is called back with the argument
                            // '1'.
                            FragmentForResult.startForResult(activityRef.get(), shareIntent, 10001, new FragmentForResult.ResultCallback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (TextUtils.isEmpty(finalJsFunctionName)) {
                                        return;
                                    }
                                    if (webViewRef != null && webViewRef.get() != null) {
                                        String jsCallback = StringUtils.formatString("javascript:%s('%s')", finalJsFunctionName, "1");
                                        WebView webView = webViewRef.get();
                                        // The script URL is passed to both the WebView and the
                                        // JSHookAop hook.
                                        webView.loadUrl(jsCallback);
                                        JSHookAop.loadUrl(webView, jsCallback);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }
}
