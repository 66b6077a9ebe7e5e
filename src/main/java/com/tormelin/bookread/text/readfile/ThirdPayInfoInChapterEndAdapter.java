package com.tormelin.bookread.text.readfile;

import android.content.Context;

/** The pay channel tabs at the chapter end. */
public class ThirdPayInfoInChapterEndAdapter extends ThirdPayInfoAdapter {
    public ThirdPayInfoInChapterEndAdapter(Context context) {
        super(context);
    }
}
