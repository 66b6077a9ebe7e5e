/*
 * String constants only, each holding the literal key text, so changing a string changes the key
 * that every event is sent with.
 */
package com.tormelin.common;

/**
 * Names of the properties that every analytics event carries.
 */
public class PropertyKeys {
    public static final String SESSION_ID = "sessionId";
    public static final String USER_ID = "userId";
    public static final String HEAD_IMG = "headImg";
    public static final String HEAD_FRAME = "headFrame";
    public static final String NICK_NAME = "nickName";
    public static final String VERSION = "version";
    public static final String APP_ID = "appId";
    public static final String PRODUCT_ID = "productId";
    public static final String CLIENT_TYPE = "clientType";
    public static final String PROTOCOL_VERSION = "protocolVersion";
    public static final String LANG_ID = "langId";
    public static final String CHANNEL = "channel";
    public static final String MERCHANDISE_ID = "merchandiseId";
}
