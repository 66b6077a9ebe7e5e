/*
 * Holds app-wide settings in mutable static fields and fills them from Android resources in
 * loadConfig, which must run before the fields are read, otherwise they keep the defaults declared
 * here. Channel resources looked up by name (product_x_new, umeng_app_key_new, config_ver,
 * client_proid_new) override the built-in ones. A language id saved in Preferences overrides the
 * langid resource.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.content.res.Resources;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;

/**
 * 文件名: AppConfig.java
 */

public class AppConfig {

    /**
     * 4表示安卓，我们不用改
     */
    public static final String platformId = "4";
    public static final int appType = 2;
    /**
     * product_x,productx作用为了记录这个包是发布物包还是发掘物包
     * 大于0表示发行物以什么开头表示什么，小于0表示以什么开头的是发掘物，=0代表没有business
     */
    public static int productX;
    public static int channelType = 1;  // 当前渠道类型

    /**
     * 后台配置文件的版本
     */
    public static String configVersion = "1";

    public static String channelId = "";
    public static String analyticsId = "";
    /**
     * 友盟Appkey
     */
    public static String umengAppKey = "";
    public static String deviceId = "";

    public static int langId;
    public static String hostUrl = "";
    public static String backupHostUrl = "";
    public static int protocolVersion = 470;
    public static String helpUrl = "";
    public static String userProtocolUrl = "";
    /** The client product id sent as client_proid with the help and policy pages. */
    public static String clientProId = "";
    public static boolean debugMode = false;

    public static void loadConfig(Context context) {
        int productXId = getResourceId(context,
                "product_x_new", "integer");
        // getIdentifier returns 0 when the named resource does not exist in this package, so only
        // a positive id means a channel override is present.
        if (productXId > 0) {
            productX = getIntegerResource(context, productXId);
        } else {
            productX = getIntegerResource(context, R.integer.product_x);
        }

        int umengAppKeyId = getResourceId(context, "umeng_app_key_new", "string");
        if (umengAppKeyId > 0) {
            // 渠道定制友盟key
            umengAppKey = context.getString(umengAppKeyId);
        } else {
            // 默认key
            umengAppKey = context.getString(R.string.umeng_app_key);
        }

        int configVersionResId = getResourceId(context, "config_ver", "string");
        // Unlike the other overrides there is no fallback resource here, so configVersion keeps
        // "1" when config_ver is absent.
        if (configVersionResId > 0) {
            configVersion = context.getString(configVersionResId);
        }

        // -1 marks no saved language; a Preferences failure is logged and also falls back to the
        // langid resource, while 0 and above count as saved.
        int savedLangId = -1;
        try {
            savedLangId = Preferences.getInstance().getInt(LocaleUtils.LANG_ID_KEY, -1);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        if (savedLangId > -1) {
            langId = savedLangId;
        } else {
            langId = getIntegerResource(context,
                    R.integer.langid);
        }

        hostUrl = context.getString(R.string.host_url_1);
        backupHostUrl = context.getString(R.string.host_url_2);
        protocolVersion = getIntegerResource(context, R.integer.protocol_ver);

        helpUrl = context.getString(R.string.help_url);
        userProtocolUrl = context.getString(R.string.user_protocol_url);

        // A channel's client_proid_new string overrides the client_proid integer.
        int clientProIdResId = getResourceId(context, "client_proid_new", "string");
        clientProId = clientProIdResId > 0 ? context.getString(clientProIdResId)
                : String.valueOf(getIntegerResource(context, R.integer.client_proid));

    }

    /**
     * Looks the name up with the given type in the app's own package; returns 0 when it is not
     * found.
     */
    private static int getResourceId(Context ctx, String name, String type) {
        Resources resource = ctx.getResources();
        return resource.getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * Returns a boxed Integer that callers unbox into int fields; Resources.getInteger throws
     * NotFoundException for a missing id.
     */
    private static Integer getIntegerResource(Context ctx, int id) {
        Resources resource = ctx.getResources();
        return resource.getInteger(id);
    }

    /**
     * Stores the id and also reports it to AnalyticsReporter, which writing the field directly
     * would skip.
     */
    public static void setAnalyticsId(String analyticsId) {
        AppConfig.analyticsId = analyticsId;
        AnalyticsReporter.reportSendId(analyticsId);
    }
}
