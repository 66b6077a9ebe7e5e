// Stand-in for Tencent Matrix, the APM library (not served here): small checks.
package com.tencent.matrix.util;

import android.os.Looper;

public final class MatrixUtil {
    private MatrixUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
