/*
 * Single-method callback that delivers one message string.
 */
package com.tormelin.reader.message;

public interface MessageCallback {
    void onMessage(String msg);
}
