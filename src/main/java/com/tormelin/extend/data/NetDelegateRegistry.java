/*
 * getDelegate returns null until setDelegates runs, and each later call replaces the previous
 * combination. The combined delegate asks the underlying delegates again on every call, so it
 * reflects their current answers. Each method merges those answers by its own rule, either the
 * first match in array order or an all/any test.
 */
package com.tormelin.extend.data;

import android.text.TextUtils;

/**
 * Holds the delegate the request interceptor asks for host rewriting, timeouts, debug and test mode
 * and error reports: the delegates given to setDelegates, combined.
 */
public class NetDelegateRegistry {
    static LogDelegate delegate;

    // Combines the given delegates into a single one
    public static void setDelegates(final LogDelegate... delegates) {
        // The varargs array is kept, not copied, so if a caller passes an array and later changes
        // it, the combined delegate sees the change.
        delegate = new LogDelegate() {
            @Override
            public boolean isEnabled() {
                // Enabled only if every delegate is enabled. With no delegates the result is true.
                for (LogDelegate logDelegate : delegates) {
                    if (!logDelegate.isEnabled()) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public long getTimeout() {
                // The first positive timeout in array order wins, and zero or negative values are
                // skipped. -1 means that no delegate gave a timeout.
                for (LogDelegate logDelegate : delegates) {
                    long timeout = logDelegate.getTimeout();
                    if (timeout > 0) {
                        return timeout;
                    }
                }
                return -1L;
            }

            @Override
            public void logError(String str, Throwable th) {
                // Every non-null delegate receives each error report.
                for (LogDelegate logDelegate : delegates) {
                    if (logDelegate != null) {
                        logDelegate.logError(str, th);
                    }
                }
            }

            @Override
            public String resolveHost(String str) {
                // The first non-empty host wins. If none is found, the input is returned
                // unchanged, so delegates that answer null and "" leave the host as given.
                for (LogDelegate logDelegate : delegates) {
                    String resolved = logDelegate.resolveHost(str);
                    if (!TextUtils.isEmpty(resolved)) {
                        return resolved;
                    }
                }
                return str;
            }

            @Override
            public boolean isDebugMode() {
                // On if any delegate reports it. With no delegates the result is false; isTestMode
                // below works the same way.
                for (LogDelegate logDelegate : delegates) {
                    if (logDelegate.isDebugMode()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean isTestMode() {
                for (LogDelegate logDelegate : delegates) {
                    if (logDelegate.isTestMode()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String lookupValue(String str) {
                // The first non-null answer wins, and unlike resolveHost an empty string counts as
                // an answer.
                for (LogDelegate logDelegate : delegates) {
                    if (logDelegate != null) {
                        String lookupValue = logDelegate.lookupValue(str);
                        if (lookupValue != null) {
                            return lookupValue;
                        }
                    }
                }
                return null;
            }
        };
    }

    public static LogDelegate getDelegate() {
        return delegate;
    }
}
