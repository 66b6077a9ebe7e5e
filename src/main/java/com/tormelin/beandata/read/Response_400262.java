/*
 * Holds no fields; it only scopes the field-less nested Response_400262_BookInfo.
 */
package com.tormelin.beandata.read;

import java.io.Serializable;

public class Response_400262 implements Serializable {

    public static class Response_400262_BookInfo implements Serializable {}
}
