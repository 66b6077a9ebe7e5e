/*
 * Holds the keys, request codes and path strings shared by the pay and push code. Each path joins
 * a private per-provider prefix to a suffix such as "/init" or "/pay". For example,
 * PLAY_BILLING_PAY_PATH is "/cd_pay_play_billing/pay". The keys and paths are static final strings
 * built only from literals. That makes them compile-time constants copied into each class that
 * uses them, so changing one needs those classes rebuilt.
 */
package app.constants;

/**
 * 支付相关常量
 */
public class PayPushConstants {
    // PARAM
    //价格
    public static final String MONEY_PARAM = "money";
    // 配置ID
    public static final String CONFIG_ID_PARAM = "configId";
    // 优惠券ID
    public static final String COUPON_ID_PARAM = "couponId";

    //上次支付商品Id
    public static final String LAST_ITEM_ID_PARAM  = "last_item_id";

    //上次支付商品 token
    public static final String LAST_TOKEN_PARAM  = "last_token";

    // 计费码
    public static final String PAY_CODE_PARAM = "pay_code";
    // 付费页面来源
    public static final String PAY_SOURCE_PARAM = "pay_source";
    // 自定义数据
    public static final String CUSTOM_DATA_PARAM = "custom_data";
    // 支付方式
    public static final String CD_PAY_TYPE_PARAM = "cd_pay_type";
    // 支付ID
    public static final String CD_PAY_ID_PARAM = "cd_pay_id";
    //订单发起页面
    public static final String PAGE_SOURCE_PARAM = "page_source";

    //跟服务器生成订单时发送过去的参数
    public static final String ORDER_CREATE_JSON_PARAM = "order_create_json";

    /**
     * These two are not final, so unlike the constants above they are read at run time rather than
     * copied into callers.
     */
    public static int PAY_REQUEST_CODE = 12001;
    public static int PUSH_REQUEST_CODE = 101;
    /** The pay screen's result when Play Billing refused the request as a developer error (its code 5). */
    public static final int BILLING_ERROR_CODE = android.app.Activity.RESULT_FIRST_USER;

    // 路径前缀
    private static final String PAY_BASE_PATH = "/cd_pay_base";
    /**
     * These prefixes stay private, and callers use only the full paths built from them below.
     */
    private static final String PAY_WECHAT_PATH = "/cd_pay_wechat";
    private static final String PAY_ALIPAY_PATH = "/cd_pay_alipay";
    private static final String PAY_PLAY_BILLING_PATH = "/cd_pay_play_billing";
    private static final String PAY_HUAWEI_PATH = "/cd_pay_huawei";

    private static final String PUSH_BASE_PATH = "/cd_push_base";
    private static final String PUSH_UMENG_PATH = "/cd_push_umeng";
    private static final String PUSH_FIREBASE_PATH = "/cd_push_firebase";
    private static final String PUSH_HUAWEI_PATH = "/cd_push_huawei";

    // 初始化相关Path
    public static final String PAY_BASE_INIT_PATH = PAY_BASE_PATH + "/init";
    /**
     * Init paths for the push base and each push provider, e.g. PUSH_UMENG_INIT_PATH is
     * "/cd_push_umeng/init".
     */
    public static final String PUSH_BASE_INIT_PATH = PUSH_BASE_PATH + "/init";
    public static final String PUSH_FIREBASE_INIT_PATH = PUSH_FIREBASE_PATH + "/init";
    public static final String PUSH_UMENG_INIT_PATH = PUSH_UMENG_PATH + "/init";
    public static final String PUSH_HUAWEI_INIT_PATH = PUSH_HUAWEI_PATH + "/init";

    // Pay：各支付方式的Path
    public static final String WECHAT_PAY_PATH = PAY_WECHAT_PATH + "/pay";
    /**
     * The act variants add "/act" to the pay path, so ALIPAY_PAY_ACT_PATH is
     * "/cd_pay_alipay/pay/act".
     */
    public static final String WECHAT_PAY_ACT_PATH = PAY_WECHAT_PATH + "/pay/act";
    public static final String ALIPAY_PAY_PATH = PAY_ALIPAY_PATH + "/pay";
    public static final String ALIPAY_PAY_ACT_PATH = PAY_ALIPAY_PATH + "/pay/act";
    public static final String PLAY_BILLING_PAY_PATH = PAY_PLAY_BILLING_PATH + "/pay";
    public static final String PLAY_BILLING_ORDER_SERVICE_PATH = PAY_PLAY_BILLING_PATH + "/order_service";
    public static final String HUAWEI_PAY_PATH = PAY_HUAWEI_PATH + "/pay";

    /**
     * More Play Billing and Huawei paths under the same prefixes, e.g. HUAWEI_INIT_AND_COMMIT_PATH
     * is "/cd_pay_huawei/handle_init_and_commit".
     */
    public static final String PLAY_BILLING_OLDPAY_PATH = PAY_PLAY_BILLING_PATH + "/oldpay";
    public static final String PLAY_BILLING_INIT_AND_COMMIT_PATH = PAY_PLAY_BILLING_PATH + "/handle_init_and_commit";
    public static final String HUAWEI_INIT_AND_COMMIT_PATH = PAY_HUAWEI_PATH + "/handle_init_and_commit";

    public static final String ITEM_ID_PARAM = "itemId";
    public static final String SHOP_ITEM_ID_PARAM = "shopItemId";
}
