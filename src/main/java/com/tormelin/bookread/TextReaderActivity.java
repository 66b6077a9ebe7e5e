package com.tormelin.bookread;

import android.os.Build;
import android.view.View;

/** Base of the text reading screens. */
public abstract class TextReaderActivity extends ReaderActivity {

    /** Night or day for what the window shows around the page: dark status-bar icons by day. */
    public void applyExtra(boolean night) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(night ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Hook: the last page of the book was reached (a screen clears what it shows past it). */
    protected void onReachEnd() {
    }
}
