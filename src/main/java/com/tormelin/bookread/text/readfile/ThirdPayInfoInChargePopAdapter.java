package com.tormelin.bookread.text.readfile;

import android.content.Context;

/** The pay channel tabs in the charge pop-up. */
public class ThirdPayInfoInChargePopAdapter extends ThirdPayInfoAdapter {
    public ThirdPayInfoInChargePopAdapter(Context context) {
        super(context);
    }
}
