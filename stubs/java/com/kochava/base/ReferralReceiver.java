// Stand-in for Kochava's install-referrer receiver (attribution SDK, not served here): there is
// no attribution service to pass the referrer to.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
