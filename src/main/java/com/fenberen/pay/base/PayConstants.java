/*
 * Holds the payment SDK's fixed codes and the settings that vary per app. init overwrites the app
 * id, version, base URL, app key, merchant id and merchandise id from Android resources. The
 * static block runs init at class load when the application context is already set; otherwise
 * these fields keep their defaults until init is called. The URL helpers read PAY_BASE_URL at call
 * time, so they reflect both init and setPayBaseUrl.
 */
package com.fenberen.pay.base;

import android.content.Context;

import com.tormelin.commonlib.AppContext;

import java.util.UUID;

public class PayConstants {
    public static final int HAS_COMPRESSED = 0;
    public static final int SIGN_TYPE = 1;

    public static final int DATA_FORMAT = 1;

    public static final int RETUAN_DATA_FORMAT = 1;

    public static final int OS_TYPE = 4;

    public static long APP_ID = 25001;

    public static final String PARSER_VER = "3";

    // 客户端版本
    public static String VERSION = "101";

    /**
     * 数字签名密钥
     */
    public static String APP_KEY = "YOUR_APP_KEY";

    // 支付商品名称
    public static final String MERCHANDISE_NAME = "阅币充值";

    public static final int IP_ADDRESS = 0;

    // 商家ID($PartnerID)
    public static long MERCHANT_ID = 1001;

    // 商品ID($MerchandiseID)
    public static long MERCHANDISE_ID = 7757;

    /**
     * Created once per class load, so it stays the same for the whole process.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * Template for String.format with seven %s slots, filled in the order of the query keys.
     */
    public static final String PAY_DYNAMIC_KEY = "?MerchantID=%s&AppID=%s&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";

    public static long COIN_PAY_ID = 7777201;

    // 默认支付方式编码
    public static final int DEFAULT_PAY_CODE = 12;

    public static final String PAY_DEFAULT_CONFIG_FILENAME = "defaultconfig_v3.xml";

    public static final String RSA_PUBLIC_KEY = "e9fcb7f959934c422f6f178c608db9809a17d885f45d90351d2c1d4a5f27e83374bca21c36035208b2b24645bd72a3165449351e0e7d1783ab624b9c866ce583";

    public static final int PAY_CATEGORY_CODE_ALIPAY = 3;

    public static final int PAY_CATEGORY_CODE_PLAY_BILLING = 12;

    public static final int PAY_CATEGORY_CODE_HUAWEI = 24;

    public static final int PAY_CATEGORY_CODE_WEB = 15;

    public static final int PAY_CATEGORY_CODE_WECHAT = 14;

    public static final int ERROR_CODE_NOT_SUPPORT = 1000;

    public static final int ERROR_CODE_NOT_INSTALLED = 1001;

    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 1002;

    public static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";

    public static final String ALIPAY_PACKAGE_NAME2 = "com.eg.android.AlipayGphone";

    public static String PAY_BASE_URL = "https://mpay.example/paysdk.ashx";

    public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING = 1;

    public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_ALIPAY = 2;

    public static final int PAY_CREATE_ORDER_RESULT_EXEC_TYPE_WECHAT = 7;

    /**
     * init copies this into MERCHANT_ID, so a value assigned here before init becomes the merchant
     * id.
     */
    public static long MERCHANTID = 1001;

    public static int GOOGLE_RECHARGE_REQUEST_CODE = 999;

    static {
        //该类初始化的时候可能还没调用init函数，新增一个申明变量
        if (AppContext.applicationContext != null) {
            init(AppContext.applicationContext);
        }
    }

    public static String getChangDuPayVersion(Context baseContext) {
        // getIdentifier returns 0 when the app defines no resource of that name and type, so the
        // library's client_proid is used instead. That integer is turned into text, so 101 gives
        // "101".
        int identifier = baseContext.getResources().getIdentifier("client_proid_new", "string", baseContext.getPackageName());
        if (identifier > 0) {
            return baseContext.getResources().getString(identifier);
        }
        return String.valueOf(baseContext.getResources().getInteger(R.integer.client_proid));
    }


    public static int  getChangPayAppId(Context baseContext)
    {
        // Same override rule as the version: an app integer named PAY_APP_ID_NEW wins over the
        // library's PAY_APP_ID.
        int identifier = baseContext.getResources().getIdentifier("PAY_APP_ID_NEW", "integer", baseContext.getPackageName());
        if (identifier > 0) {
            return baseContext.getResources().getInteger(identifier);
        }

        return baseContext.getResources().getInteger(R.integer.PAY_APP_ID);
    }


    public static long getMerchandiseId(Context baseContext) {
        int identifier = baseContext.getResources().getIdentifier("merchandise_id_new", "integer", baseContext.getPackageName());
        if (identifier > 0) {
            return baseContext.getResources().getInteger(identifier);
        }

        return baseContext.getResources().getInteger(R.integer.merchandise_id);
    }

    public static String getPayBaseUrl(Context baseContext) {
        int identifier = baseContext.getResources().getIdentifier("base_pay_url_new", "string", baseContext.getPackageName());
        if (identifier > 0) {
            return baseContext.getResources().getString(identifier);
        }
        return baseContext.getResources().getString(R.string.base_pay_url);
    }

    /**
     * Call this with a context before building request URLs if the static block ran without one.
     * APP_KEY has no _new override and is read straight from pay_app_key.
     */
    public static void init(Context baseContext) {
        APP_ID = getChangPayAppId(baseContext);
        VERSION = getChangDuPayVersion(baseContext);
        PAY_BASE_URL = getPayBaseUrl(baseContext);
        APP_KEY = baseContext.getResources().getString(R.string.pay_app_key);
        MERCHANT_ID = MERCHANTID;
        MERCHANDISE_ID = getMerchandiseId(baseContext);
    }

    public static String getDynamicKeyUrl() {
        // Only appends the format template, so the result still needs String.format with seven
        // values before use.
        return PAY_BASE_URL + PayConstants.PAY_DYNAMIC_KEY;
    }

    public static String getPayCommonRequestUrl() {
        // Base URL plus "?", ready for a query string to be appended.
        return PAY_BASE_URL + "?";
    }


    /**
     * A later init call replaces this value with the resource URL.
     */
    public static void setPayBaseUrl(String baseUrl) {
        PAY_BASE_URL = baseUrl;
    }

    /**
     * Position codes, kept as the strings "1" to "8".
     */
    public interface ReportPosition {
        String mainLaunch = "1";
        String coinShop = "2";
        String bundleShop = "3";
        String textView = "4";
        String webPage = "5";
        String backgroundBack = "6";
        String textReading = "7";
        String userChange = "8";
    }
}
