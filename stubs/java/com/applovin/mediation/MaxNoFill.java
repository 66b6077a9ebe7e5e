// Stand-in for AppLovin MAX (ad SDK, not served here): stand-in internal: every load here ends in this "no fill" error (code 204),
// reported later on the main thread as the SDK reports.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public final class MaxNoFill implements MaxError {
    public static final int NO_FILL = 204;

    private MaxNoFill() {
    }

    public static MaxError error() {
        return new MaxNoFill();
    }

    public static void report(final String adUnitId, final MaxAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error());
                }
            }
        });
    }

    @Override
    public int getCode() {
        return NO_FILL;
    }

    @Override
    public String getMessage() {
        return "No Fill";
    }

    @Override
    public String getMediatedNetworkErrorMessage() {
        return "";
    }
}
