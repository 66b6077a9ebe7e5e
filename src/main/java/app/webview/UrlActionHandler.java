/*
 * Routes a link either to the web browser or to the hosting BaseActivity's ndaction handler,
 * reporting whether it was handled.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.webview.WebBrowserLauncher;

import link.LinkProcessor;
import com.tormelin.commonlib.common.ActivityUtils;

public class UrlActionHandler implements LinkProcessor.UrlHandler {

    private Context context;

    public UrlActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleUrl(String url) {
        // Any URL starting with http, https included, opens in the browser; other URLs return
        // false when the context's activity is not a BaseActivity, and a null URL throws.
        if (url.startsWith("http")) {
            WebBrowserLauncher.open(context, url);
            return true;
        }
        Activity activity = ActivityUtils.getActivity(context);
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).executeNdAction(url);
        }
        return false;
    }
}
