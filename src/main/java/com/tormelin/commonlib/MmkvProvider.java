package com.tormelin.commonlib;

import com.tencent.mmkv.MMKV;

/** The app's MMKV store, initialized on first use; null where MMKV cannot load on this device. */
public final class MmkvProvider {
    private static boolean initialized;

    private MmkvProvider() {
    }

    public static synchronized MMKV getMmkv() {
        try {
            if (!initialized) {
                MMKV.initialize(AppContext.getContext());
                initialized = true;
            }
            return MMKV.defaultMMKV();
        } catch (Throwable e) {
            return null;
        }
    }
}
