/*
 * Stand-in for the native crash guard library (a native .so, not served here): it would catch the
 * given signals in native code and call back before the process dies. No native handler can be
 * installed here, so init registers nothing and the callback is never called.
 */
package com.tormelin.component.nativeguard;

import android.content.Context;

public final class CDNativeGuard {

    /** Called with the signal code that was caught. */
    public interface GuardCallback {
        void onGuard(Context context, int code);
    }

    public static void init(int[] guardCodes, Context context, GuardCallback guardCallback) {
    }
}
