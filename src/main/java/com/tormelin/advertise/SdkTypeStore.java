/*
 * Persists one integer SDK type in MmkvStore under the "SAVE_SDK_TYPE" key.
 */
package com.tormelin.advertise;

import com.tormelin.storage.MmkvStore;

public class SdkTypeStore {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static String sdkTypeKey = "SAVE_SDK_TYPE";

    public static int getSavedSdkType() {
        // Returns 3, the value of TYPE_3, when nothing has been saved.
        return MmkvStore.getInstance().getInt(sdkTypeKey, 3);
    }

    public static int getSavedSdkTypeOr(int dft) {
        return MmkvStore.getInstance().getInt(sdkTypeKey, dft);
    }

    public static boolean hasSavedSdkType() {
        return MmkvStore.getInstance().hasKey(sdkTypeKey);
    }

    public static void saveSdkType(int type) {
        // Zero and negative values are ignored, so the stored value stays as it was.
        if (type <= 0) {
            return;
        }
        MmkvStore.getInstance().putInt(sdkTypeKey, type);
    }
}
