/*
 * Singleton helper that keeps an ad keyword under one fixed key in a Bundle; a null Bundle is
 * ignored.
 */
package com.tormelin.advertise;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class AdKeywordHelper {
    public static final AdKeywordHelper INSTANCE = new AdKeywordHelper();

    private AdKeywordHelper(){}

    public final void setKeyWords(@Nullable String keyword, @Nullable Bundle data) {
        if (data == null) {
            return;
        }
        // Clearing first means a null or empty keyword removes any keyword left by an earlier call
        // on the same Bundle.
        data.remove("AD_KEY_WORDS");
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        data.putString("AD_KEY_WORDS", keyword);
    }
}
