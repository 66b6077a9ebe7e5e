// Stand-in for Tencent Matrix, the APM library (not served here): the signal ANR tracer. Its native library is not available here: loadSo
// fails quietly, so isSoLoad stays false and no ANR info is captured.
package com.tencent.matrix.trace.tracer;

public final class SignalAnrTracer {
    private static volatile boolean soLoaded;

    private SignalAnrTracer() {
    }

    public static void loadSo() {
        try {
            System.loadLibrary("trace-canary");
            soLoaded = true;
        } catch (Throwable e) {
            soLoaded = false;
        }
    }

    public static boolean isSoLoad() {
        return soLoaded;
    }

    public static String getAnrHappenInfo() {
        return "";
    }
}
