package com.tormelin.bookread.text.readfile;

import android.content.Context;

/** The pay channel tabs in the coin bundle dialogs. */
public class ThirdPayInfoInCoinDialogAdapter extends ThirdPayInfoAdapter {
    public ThirdPayInfoInCoinDialogAdapter(Context context) {
        super(context);
    }
}
