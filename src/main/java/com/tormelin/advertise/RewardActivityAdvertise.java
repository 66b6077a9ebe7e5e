/*
 * Ad shown in an Activity with a reward listener. showInActivity has an empty body.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

public class RewardActivityAdvertise extends AdvertiseBase {
    public void showInActivity(final Activity activity, final Bundle bundle, final RewardVediolAdvertiseListener listener) {
    }
}
