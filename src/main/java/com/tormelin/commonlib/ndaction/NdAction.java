/*
 * Turns "ndaction:name(params)" strings into ActionEntity objects, maps each action name to a
 * handler class through the nd_action raw properties resource, and runs that handler.
 * ActionEntity.parse splits off the name, the parameter text, an optional track position and the
 * query parameters; buildUrl and UrlBuilder go the other way and produce the same string form.
 * createNdAction loads and caches the handler class per name, instantiates it with a no-argument
 * constructor and binds it to a ResultActivity. execute then reports the click, may overwrite the
 * global device id, and hands the entity to the subclass's shouldUrlLoading. The lazily loaded
 * property table and the class cache are static, so all instances share them.
 */
package com.tormelin.commonlib.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackPositionParams;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Nullable;

public abstract class NdAction {
    /**
     * Fills in the action name and the parameter text, so name "x" and "a=1" give
     * "ndaction:x(a=1)".
     */
    public static final String NDACTION_DEFAULT_FORMAT = "ndaction:%s(%s)";
    /**
     * Default prefix that parse and isScriptNdAction match case-sensitively.
     */
    public static final String ND_ACTION = "ndaction:";
    public static final String PARAM_DIRECTIONAL_TASK = "directionaltask";
    public static final String PARAM_SOURCE = "source";
    public static final int ACTION_RECHARGE_SUCCESS_WHAT = 10000;// 充值成功action
    public static final String KEY_REQUEST_CODE = "request_code";
    // 成功
    public static final int ACTION_RESULT_SECCUSS = 0;
    // 失败
    public static final int ACTION_RESULT_FAIL = -1;
    // 未插入SD卡
    public static final int ACTION_RESULT_NO_SD_CARD = -2;
    // SD卡空间不足
    public static final int ACTION_RESULT_SD_CARD_IS_FULL = -3;
    // 文件不存在
    public static final int ACTION_RESULT_FILE_IS_NOT_EXIST = -4;
    // URL实体为空
    public static final int ACTION_RESULT_URL_ENTITY_IS_EMPTY = -5;
    // sms发送失败
    public static final int ACTION_RESULT_SMS_SEND_FAIL = -6;
    private static final String UTF_8 = "utf-8";
    /**
     * Maps an action name to its loaded handler class. createNdAction fills it, and nothing here
     * clears it. Names with no class are not stored.
     */
    private static final HashMap<String, Class<?>> gNdActionClassMap = new HashMap<>();
    /**
     * Table from action name to class name, loaded once from the raw resource by
     * getActionClassName.
     */
    private static Properties actionProperties = null;
    /**
     * Host the action runs in. onDestroy clears it, so every accessor below tolerates null.
     */
    @Nullable
    private ResultActivity actFraIntface;

    public NdAction() {
    }


    /**
     * Tags the view with the action's raw track-position string under the click-track view id.
     * Nothing is set when the action has no track position or does not parse.
     */
    public static void bindTrackPosition(View view, String ndaction) {
        String tp = getTrackPath(ndaction);
        if (!TextUtils.isEmpty(tp)) {
            view.setTag(R.id.style_click_track_position, tp);
        }
    }

    /**
     * Parses the action, adds or replaces one parameter and rebuilds the string with toUrl, which
     * drops sendid. A string that is not an ndaction comes back unchanged. String.valueOf turns a
     * null value into "null".
     */
    public static String addPara(String action, String key, Object value) {
        ActionEntity entity = ActionEntity.fromUrl(action);
        if (entity == null) {
            return action;
        }

        entity.putParam(key, String.valueOf(value));

        return entity.toUrl();
    }

    /**
     * Plain case-sensitive prefix test; a null or empty url gives false.
     */
    public static boolean isScriptNdAction(String url, String action) {
        return !TextUtils.isEmpty(url) && url.startsWith(action);
    }

    /**
     * Returns null when the name has no entry in the property table. Loader errors, such as an
     * unknown class name, propagate to the caller.
     */
    private static Class<?> buildNdActionClass(String url) throws Throwable {
        Class<?> clazz = null;
        String clazzName = getActionClassName(url);
        if (!TextUtils.isEmpty(clazzName)) {
            ClassLoader cl = NdAction.class.getClassLoader();
            if (cl != null) {
                clazz = cl.loadClass(clazzName);
            } else {
                clazz = Class.forName(clazzName);
            }
        }

        return clazz;
    }

    /**
     * 创建NdAction实例
     */
    public static NdAction createNdAction(ResultActivity activity, String href) throws Throwable {
        // The key is the action name, since NdActionRunner passes entity.getAction(). A cached
        // class skips the property lookup, and a name without a class yields null.
        // Class.newInstance needs an accessible no-arg constructor, and the cast throws if the
        // class is not an NdAction subclass; both failures reach the caller.
        NdAction fra = null;
        if (!TextUtils.isEmpty(href)) {
            Class<?> clazz = gNdActionClassMap.get(href);
            if (clazz == null) {
                clazz = buildNdActionClass(href);
                if (clazz != null) {
                    gNdActionClassMap.put(href, clazz);
                }
            }

            if (clazz != null) {
                fra = (NdAction) clazz.newInstance();
                fra.setActivity(activity);
            }
        }

        return fra;
    }

    /**
     * Adds the numeric TrackPosition extra only when the entity's track position parses to a value
     * above zero.
     */
    public static Intent createIntent(Activity activity, ActionEntity entity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);

        long tp = getTrackPath(entity);
        if (tp > 0) {
            intent.putExtra("TrackPosition", tp);
        }

        return intent;
    }

    /**
     * Synchronized so the table is loaded once even when first calls run concurrently. If opening
     * or reading the resource fails, the error is logged and the empty table stays cached, so
     * later lookups return null instead of retrying.
     */
    public static synchronized String getActionClassName(String url) {
        if (actionProperties == null) {
            actionProperties = new Properties();
            InputStream inputStream = null;
            try {
                inputStream = AppContext.application.getResources().openRawResource(R.raw.nd_action);
                actionProperties.load(inputStream);
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
        return actionProperties.getProperty(url);
    }

    /**
     * Returns null when href is empty, is not an ndaction string, or has no itemid parameter.
     */
    public static String getItemIdFromUrl(String href) {
        if (StringUtils.isEmptyString(href))
            return null;

        ActionEntity entity = ActionEntity.fromUrl(href);
        if (entity == null)
            return null;

        return getItemIdFromEntity(entity);
    }

    public static String getItemIdFromEntity(@Nullable ActionEntity entity) {
        if (entity == null)
            return null;

        return entity.getParam(ActionKeys.ITEM_ID);
    }

    /**
     * Returns 0 for a null entity or a missing TrackPosition. Otherwise it returns whatever
     * TrackPositionParams.parsePosition yields for the stored string.
     */
    public static long getTrackPath(@Nullable ActionEntity entity) {
        if (entity != null) {
            String url = entity.getParam("TrackPosition");

            if (!StringUtils.isEmptyString(url)) {
                return TrackPositionParams.parsePosition(url);
            }
        }

        return 0;
    }

    /**
     * True only when the property table maps this exact string to a non-empty class name. No
     * parsing is done, so pass a bare action name, not a full ndaction string.
     */
    public static boolean isSupportNdAction(String action) {
        String str_class = getActionClassName(action);
        return !TextUtils.isEmpty(str_class);
    }

    /**
     * Reports an exposure for the action's TrackPosition. Any failure, including a string that
     * parses to no entity, is logged and swallowed.
     */
    public static void reportSaExpose(String action) {
        try {
            ActionEntity entity = ActionEntity.fromUrl(action);
            String trackPosition = entity.getParam("TrackPosition");
            AnalyticsReporter.reportExposureByKey(trackPosition, null);
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Returns the raw TrackPosition string, or null when the entity lacks one. When parsing yields
     * no entity, the resulting exception is caught and the empty string is returned.
     */
    public static String getTrackPath(String action) {
        String trackPath = "";
        try {
            ActionEntity entity = ActionEntity.fromUrl(action);
            trackPath = entity.getTrackPosition();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return trackPath;
    }

    /**
     * Final convenience that calls the WebView overload with a null WebView, so subclasses
     * implement only that overload.
     */
    protected final int shouldUrlLoading(ActionEntity entity, NdActionHandler handler) {
        return shouldUrlLoading(null, entity, handler);
    }

    /**
     * The base version reports failure. A subclass overrides it to do its work and returns one of
     * the ACTION_RESULT codes, where 0 means success.
     */
    protected int shouldUrlLoading(@Nullable WebView webView, ActionEntity entity, NdActionHandler handler) {
        return ACTION_RESULT_FAIL;
    }

    public final int execute(ActionEntity entity) {
        getActivity();
        return execute(null, entity, null);
    }

    /**
     * Returns ACTION_RESULT_URL_ENTITY_IS_EMPTY for a null entity, otherwise the subclass result.
     * Before dispatch it reports a click for any TrackPosition. When a sendid parameter is
     * present, it writes that value into the global AppConfig.deviceId.
     */
    public final int execute(final WebView webView, ActionEntity entity, NdActionHandler handler) {
        int nReturn = ACTION_RESULT_SECCUSS;
        if (entity == null) {
            nReturn = ACTION_RESULT_URL_ENTITY_IS_EMPTY;
        } else {
            String tp = entity.getParam("TrackPosition");
            if (!StringUtils.isEmptyString(tp)) {
                AnalyticsReporter.reportClickPosition(tp);
            }

            String sendId = entity.getParam("sendid");
            if (!TextUtils.isEmpty(sendId)) {
                AppConfig.deviceId = sendId;
            }

            // Only the WebView path trims the entity's url before dispatch; both paths end in the
            // same overridable method.
            if (webView != null) {
                String href = entity.getUrl();
                if (!TextUtils.isEmpty(href)) {
                    entity.setUrl(href.trim());
                }
                nReturn = shouldUrlLoading(webView, entity, handler);
            } else {
                nReturn = shouldUrlLoading(entity, handler);
            }
        }

        return nReturn;
    }

    public abstract String getActionType();

    public ResultActivity getActFraInterface() {
        return actFraIntface;
    }

    public Activity getActivity() {
        if (actFraIntface == null) {
            return null;
        } else {
            return actFraIntface.getActivity();
        }
    }

    protected Intent createIntent(ActionEntity entity, Class<?> clazz) {
        return createIntent(getActivity(), entity, clazz);
    }

    /**
     * Follows getParent() from the host activity up to the outermost one. Returns null when there
     * is no host or the host has no activity.
     */
    public Activity getToppestActivity() {
        Activity activity = null;
        if (actFraIntface != null) {
            activity = actFraIntface.getActivity();
        }

        if (activity != null) {
            while (activity.getParent() != null) {
                activity = activity.getParent();
            }
        }

        return activity;
    }

    /**
     * Drops the host reference. Afterwards getActivity returns null and the loading helpers do
     * nothing.
     */
    public void onDestroy() {
        actFraIntface = null;
    }

    public void setActivity(ResultActivity iface) {
        actFraIntface = iface;
    }

    /**
     * Shows the wait indicator only for a BaseActivity host that is not paused; showLoading then
     * also skips a finishing activity.
     */
    public void notifyShowWait() {
        if (getActivity() instanceof BaseActivity) {
            if (!((BaseActivity) getActivity()).isPaused()) {
                showLoading();
            }
        }
    }

    /**
     * showLoading, hideLoading and delayHideWait act only when the host activity is a BaseActivity
     * that is not finishing, and do nothing otherwise.
     */
    public void showLoading() {
        Activity activity = null;
        if (actFraIntface != null) {
            activity = actFraIntface.getActivity();
        }

        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).showWait();
        }
    }

    public void hideLoading() {
        Activity activity = null;
        if (actFraIntface != null) {
            activity = actFraIntface.getActivity();
        }

        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).hideWait();
        }
    }

    public void delayHideWait(long delaytime) {
        Activity activity = null;
        if (actFraIntface != null) {
            activity = actFraIntface.getActivity();
        }

        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).delayHideWait(delaytime);
        }
    }

    /**
     * Parsed form of an ndaction string. It holds the action name, the parameter text in url,
     * every query parameter in params, and the source string in originalUrl, which equals and
     * toString use.
     */
    public static class ActionEntity {
        public static final String KEY_ACTION = "action";
        public static final String KEY_URL = "url";
        /**
         * parseArgs prepends this to bare parameter text so Uri can read it as a query. Because it
         * starts with http, parseArgs can detect it and strip it again.
         */
        public static final String DEFAULT_URL_PREFIX = "http://www.baidu.com?";
        private String action;
        private String url;
        /**
         * Holds the query parameters plus TrackPosition, chapterindex and any extras put later.
         */
        private Map<String, String> params = new HashMap<>(32);
        private String originalUrl;
        private Bundle args;

        public ActionEntity(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        /**
         * Unlike the parsing path, this constructor also copies action and url into params, so
         * buildUrl will emit them as parameters. originalUrl stays null, so equals falls back to
         * identity.
         */
        public ActionEntity(String action, String url) {
            this.action = action;
            this.url = url;

            params.put(KEY_ACTION, action);
            params.put(KEY_URL, url);
        }

        public static ActionEntity fromUrl(String url) {
            return parse(url, null);
        }

        public static ActionEntity parse(String url) {
            return parse(url, null);
        }

        /**
         * Returns null unless url starts with the prefix, which is ndaction: when strActionCode is
         * empty. With no '(' after the prefix, or one at the very start, the whole trimmed
         * remainder becomes the action without lower-casing. With a '(' but no later ')', the
         * action stays null and nothing else is parsed. Otherwise the name is lower-cased and
         * trimmed, and the text up to the last ')' becomes url. Example with no track position:
         * "ndaction:ReadOnline(book1,12)" gives action readonline, url book1 and chapterindex 12.
         */
        public static ActionEntity parse(String url, String strActionCode) {
            if (TextUtils.isEmpty(strActionCode))
                strActionCode = ND_ACTION;

            ActionEntity entity = null;
            if (NdAction.isScriptNdAction(url, strActionCode)) {
                entity = new ActionEntity(url);

                String urlWithOutPrefix = url.substring(strActionCode.length()).trim();
                int index = urlWithOutPrefix.indexOf('(');
                String action = urlWithOutPrefix;
                if (index > 0) {
                    // lastIndexOf keeps nested parentheses inside the parameters, so "x(a(b))"
                    // gives the parameter text "a(b)".
                    int rightBracketIndex = urlWithOutPrefix.lastIndexOf(')');

                    if (rightBracketIndex > index) {
                        action = urlWithOutPrefix.substring(0, index).toLowerCase().trim();
                        entity.setAction(action);

                        String actionParams = urlWithOutPrefix.substring(index + 1, rightBracketIndex);
                        entity.setUrl(actionParams);

                        // Index 0 is read as the parameter text without the track position and
                        // index 1 as the track position itself. Only a non-empty index 1 stores
                        // TrackPosition and rewrites url and originalUrl.
                        String[] traces = TrackPositionParams.splitTrackPosition(actionParams);
                        if (!StringUtils.isEmptyString(traces[1])) {
                            entity.putParam("TrackPosition", traces[1]);

                            // 按常量提取，里面的tp会被删掉，再次构建url时，会把得到的新的tp加到后面，这样就不会有多个重复的tp了
                            entity.originalUrl = UrlBuilder.buildSimpleUrl(action, traces[0]);

                            entity.setUrl(traces[0]);
                            actionParams = traces[0];
                        }

                        // readonline 的参数中逗号后面是章节索引，取出来通过参数传递
                        if ("readonline".equalsIgnoreCase(action)) {
                            String realUrl = entity.getUrl();
                            String chapterIndex = "";
                            if (!TextUtils.isEmpty(realUrl)) {
                                // Only the part after the first comma is taken as the chapter
                                // index; any further comma-separated parts are dropped from url.
                                String[] urls = realUrl.split(",");
                                if (urls.length > 1) {
                                    chapterIndex = urls[1];
                                    realUrl = urls[0];
                                }
                            }
                            if (!TextUtils.isEmpty(chapterIndex)) {
                                entity.setUrl(realUrl);
                                // params holds at most TrackPosition at this point, so the comma
                                // value is stored. parseArgs runs afterwards, and a chapterindex
                                // query parameter in realUrl would replace it.
                                String bookoffset = entity.getParam("chapterindex");
                                if (TextUtils.isEmpty(bookoffset)) {
                                    entity.putParam("chapterindex", chapterIndex);
                                }
                                entity.parseArgs(realUrl);
                            } else {
                                entity.parseArgs(actionParams);
                            }
                        } else {
                            entity.parseArgs(actionParams);
                        }
                    }
                } else {
                    entity.setAction(urlWithOutPrefix);
                }
            }
            return entity;
        }

        /**
         * Case-sensitive comparison. Returns false when the other entity is null or has no action,
         * and true only if this entity has the same action.
         */
        public boolean isSameAction(ActionEntity actionEntity) {
            if (actionEntity != null && !TextUtils.isEmpty(actionEntity.getAction())) {
                return actionEntity.getAction().equals(getAction());
            }
            return false;
        }

        public boolean isAction(String action) {
            if (!TextUtils.isEmpty(action)) {
                return action.equals(getAction());
            }
            return false;
        }

        /**
         * Text with no '?' that does not start with http gets the default prefix, so
         * "bookid=7&from=home" yields params bookid=7 and from=home. Because the prefix itself
         * starts with http, the check below then resets url to the text with the prefix removed,
         * back to "bookid=7&from=home". Text that already has a '?' and does not start with http
         * is parsed as is, and url is left alone. Errors are logged, and a failing single
         * parameter is skipped.
         */
        public void parseArgs(String actionParams) {
            try {
                if (!actionParams.contains("?") && !actionParams.startsWith("http")) {
                    actionParams = DEFAULT_URL_PREFIX + actionParams;
                }
                Uri uri = Uri.parse(actionParams);
                Iterator<String> iterator = uri.getQueryParameterNames().iterator();
                while (iterator.hasNext()) {
                    try {
                        String p = iterator.next();
                        params.put(p, uri.getQueryParameter(p));
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
                if (actionParams.startsWith("http")) {
                    setUrl(actionParams.replace(DEFAULT_URL_PREFIX, ""));
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            if (params == null || params.isEmpty()) {
                return cv;
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    cv.put(entry.getKey(), entry.getValue());
                }
            }

            return cv;
        }

        /**
         * Two entities are equal when their originalUrl strings match. An entity without an
         * originalUrl equals only itself.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof ActionEntity) {
                ActionEntity other = (ActionEntity) o;
                return originalUrl == null ? super.equals(o) : originalUrl.equals(other.originalUrl);
            } else {
                return super.equals(o);
            }
        }

        /**
         * Writes ndaction:action(...). For toinweb with an http url, the raw url comes first,
         * followed by '?' or '&' when there are params. An http url is then also written as
         * url=<encoded url>, unless the action is toinweb with no params. Each param follows,
         * URL-encoded and separated by '&', in HashMap iteration order. sendid is left out unless
         * includeSendId is set. TrackPosition is appended last, unencoded, after a comma, which is
         * the form parse splits off. Any exception, for example from a null action or a null
         * value, returns originalUrl instead.
         */
        public String buildUrl(boolean includeSendId) {
            StringBuilder sb = new StringBuilder();
            sb.append(ND_ACTION);
            String action = getAction();
            sb.append(action);
            sb.append("(");

            String urlPath = getUrl();
            try {
                if (action.equalsIgnoreCase("toinweb")) {
                    if (!TextUtils.isEmpty(urlPath) && urlPath.startsWith("http")) {
                        sb.append(urlPath);
                        if (!params.isEmpty()) {
                            if (urlPath.toLowerCase().contains("?")) {
                                sb.append("&");
                            } else {
                                sb.append("?");
                            }
                        }
                    }
                }

                // i stays 1 until a key=value pair has been written, so the first parameter gets
                // no leading '&'.
                int i = 1;
                if (!(action.equalsIgnoreCase("toinweb") && params.isEmpty()) && !TextUtils.isEmpty(urlPath) && urlPath.startsWith("http")) {
                    sb.append("url");
                    sb.append("=");
                    sb.append(URLEncoder.encode(urlPath));
                    i = 2;
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();

                    if (StringUtils.isEmptyString(key)) {
                        continue;
                    }

                    if (!includeSendId) {
                        if ("sendid".equalsIgnoreCase(key)) {
                            continue;
                        }
                    }

                    if ("TrackPosition".equals(key)) {
                        continue;
                    }

                    if (i != 1) {
                        sb.append("&");
                    }
                    sb.append(key);
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue()));
                    i++;
                }

                String tp = params.get("TrackPosition");
                if (!StringUtils.isEmptyString(tp)) {
                    sb.append(",TrackPosition=" + tp);
                }
            } catch (Exception e) {
                return originalUrl;
            }
            sb.append(")");

            return sb.toString();
        }

        /**
         * Same as buildUrl(false), so sendid never appears in the result.
         */
        public String toUrl() {
            return buildUrl(false);
        }

        public String getParam(String key) {
            return params.get(key);
        }

        public String getParameter(String key) {
            return getParam(key);
        }

        /**
         * Returns the live map, so changes made through it alter the entity.
         */
        public Map<String, String> getParams() {
            return params;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public String getTrackPosition() {
            return getParam("TrackPosition");
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void putParam(String key, String value) {
            params.put(key, value);
        }

        public Bundle getArgs() {
            return args;
        }

        public void setArgs(Bundle args) {
            this.args = args;
        }

        @Override
        public String toString() {
            return originalUrl;
        }
    }

    /**
     * Fluent builder for ndaction strings. putParam ignores null values, and build delegates to
     * the static buildUrl.
     */
    public static class UrlBuilder {
        public String url;
        private String actionName;
        private Map<String, Object> params;

        public UrlBuilder(String actionName) {
            this.actionName = actionName;
            params = new HashMap<>();
        }

        /**
         * A null url counts as empty. String values are URL-encoded as UTF-8, keeping the raw
         * string if encoding fails; other values go in through String.valueOf. Empty keys and null
         * values are skipped. The pairs are joined with '&' and either become the whole parameter
         * text or are appended to url after '?' or '&'. Example: name readbook, url "" and
         * {bookid: "7"} give "ndaction:readbook(bookid=7)"; with url "p?a=1" the result is
         * "ndaction:readbook(p?a=1&bookid=7)".
         */
        public static String buildUrl(String actionName, String url, Map<String, Object> params) {
            if (url == null) {
                url = "";
            }

            if (params != null) {
                StringBuffer aguments = new StringBuffer();
                for (String key : params.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }

                    if (value instanceof String) {
                        String valuest = (String) value;
                        try {
                            valuest = java.net.URLEncoder.encode(valuest, UTF_8);
                        } catch (Throwable e) {
                            LogUtils.logException(e);
                        }
                        aguments.append(String.format("%s=%s&", key, valuest));
                    } else {
                        aguments.append(String.format("%s=%s&", key, String.valueOf(value)));
                    }
                }

                if (aguments.length() > 0) {
                    // Removes the trailing '&' left after the last pair.
                    aguments.setLength(aguments.length() - 1);
                }

                if (url.equals("")) {
                    url = aguments.toString();
                } else {
                    url = url.contains("?") ? (url + "&" + aguments.toString()) : (url + "?" + aguments.toString());
                }
            }

            return String.format(NDACTION_DEFAULT_FORMAT, actionName, url);
        }

        /**
         * Does no encoding or parameter handling; parse uses it to rebuild originalUrl without the
         * track position.
         */
        public static String buildSimpleUrl(String actionName, String url) {
            return String.format(NDACTION_DEFAULT_FORMAT, actionName, url);
        }

        public UrlBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UrlBuilder putParam(String key, Object value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public String build() {
            return buildUrl(actionName, this.url, params);
        }
    }

    /**
     * Fallback for URLs that no action handled. NdActionRunner asks it only when a WebView is
     * present.
     */
    public interface UrlLoadingCallback {
        boolean shouldOverrideUrl(WebView webView, String url);
    }

}
