package com.tormelin.commonlib.ad;

import com.tormelin.advertise.AdListener;

/** Base of the screens' ad listeners; a subclass answers the callbacks it cares about. */
public abstract class BaseAdListener implements AdListener {
}
