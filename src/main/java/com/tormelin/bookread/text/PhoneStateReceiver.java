package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Hears the phone's call state, so reading aloud can pause for a call and go on after it. */
public class PhoneStateReceiver extends BroadcastReceiver {

    public interface PhoneStateListener {
        void onCallIdle();

        void onCallOffhook();

        void onCallRinging();
    }

    private PhoneStateListener listener;

    public void setPhoneStateListener(PhoneStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PhoneStateListener l = listener;
        if (l == null || intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            l.onCallIdle();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            l.onCallOffhook();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            l.onCallRinging();
        }
    }
}
