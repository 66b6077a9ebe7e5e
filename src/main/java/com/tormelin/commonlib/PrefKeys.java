package com.tormelin.commonlib;

/** Keys of the default settings store. */
public final class PrefKeys {
    /** Search history, per language id (%1$s). */
    public static final String SEARCH_HISTORY = "search_history_%1$s";
    /** Last in-app order data the server accepted. */
    public static final String KEY_INAPP_ORDER_MD5 = "key_inapp_order_md5";
    /** Last subscription order data the server accepted. */
    public static final String KEY_ORDER_MD5 = "key_order_md5";
    /** MD5 of the last in-app purchase history sent. */
    public static final String INAPP_HISTORY_MD5 = "inapp_history_md5";
    /** MD5 of the last subscription history sent. */
    public static final String SUBS_HISTORY_MD5 = "subs_history_md5";

    private PrefKeys() {
    }
}
