// Stand-in for Tencent Matrix, the APM library (not served here): a stack trace as text, one frame a line.
package com.tencent.matrix.trace.util;

public final class StackUtil {
    private StackUtil() {
    }

    public static String getStack(StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) {
            sb.append(element.toString()).append('\n');
        }
        return sb.toString();
    }
}
