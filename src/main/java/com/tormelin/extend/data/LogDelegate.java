/*
 * Declares flags, error reporting, lookups, timeout and host resolution for network code.
 */
package com.tormelin.extend.data;

public interface LogDelegate {
    boolean isDebugMode();

    boolean isEnabled();

    boolean isTestMode();

    void logError(String str, Throwable th);

    String lookupValue(String str);

    long getTimeout();

    String resolveHost(String str);
}
