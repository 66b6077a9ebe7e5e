/*
 * Passes each reported throwable straight on to CrashReporter.reportException.
 */
package com.tormelin.changdulib;

import com.tormelin.commonlib.utils.CrashReporter;

public class ExceptionReporter {

    public static void report(Throwable e) {
        CrashReporter.reportException(e);
    }
}
