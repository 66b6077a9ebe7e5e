/*
 * Opens a URL in BrowserActivity when the cached Response_12041 has useSubprocessInWeb set, and in
 * SimpleBrowserActivity otherwise, including when no response has been cached yet.
 */
package com.tormelin.reader.webview;

import android.content.Context;

import com.tormelin.beandata.response.Response_12041;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.activity.SimpleBrowserActivity;

public class WebBrowserLauncher {

    public static void open(Context context, String url) {
        // 先判断新的浏览容器能不能用，不能用就换回原来的
        Response_12041 responseCache = ResponseCache.getInstance().getResponse();

        if (responseCache!= null && responseCache.useSubprocessInWeb) {
            // The current AppConfig.langId is passed along with the URL.
            BrowserActivity.start(context, url, AppConfig.langId);
        }else {
            SimpleBrowserActivity.start(context,url);
        }
    }


}
