package com.tormelin.reader.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.extend.HttpHelper;

/**
 * ndaction:readuserdo(<url>?actionid=40019&bookid=..,<type>): reports what the reader did with the
 * book. Like readonline's chapter index, the part after the last comma is the type; the request
 * goes to the url with it as the "type" parameter.
 */
public class ReadUserDoNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "readuserdo";
    }

    /** The report request of a link's url: "u?actionid=40019&bookid=1,34" gives "u?actionid=40019&bookid=1&type=34". */
    static String reportUrl(String url) {
        int comma = url.lastIndexOf(',');
        if (comma < 0) {
            return url;
        }
        String type = url.substring(comma + 1).trim();
        String base = url.substring(0, comma);
        return TextUtils.isEmpty(type) ? base : base + (base.contains("?") ? "&" : "?") + "type=" + type;
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        String url = entity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return ACTION_RESULT_URL_ENTITY_IS_EMPTY;
        }
        new HttpHelper().<Void>newBuilder().setUrl(reportUrl(url)).get();
        return ACTION_RESULT_SECCUSS;
    }
}
