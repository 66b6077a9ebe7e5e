// Stand-in for Tencent Matrix, the APM library (not served here): the main-looper message hook; cancelMessage drops the message it holds back,
// and there is none here.
package com.tencent.matrix.trace.core;

public final class MatrixHandler {
    private MatrixHandler() {
    }

    public static void cancelMessage() {
    }
}
