package com.tormelin.advertise;

import android.content.Context;
import android.widget.FrameLayout;

/** Container that holds a network's ad view, follows the reader's style and frees the ad on dispose. */
public abstract class AdvertiseWrapperView extends FrameLayout implements AdStyleListener, Disposable {

    public AdvertiseWrapperView(Context context) {
        super(context);
    }
}
