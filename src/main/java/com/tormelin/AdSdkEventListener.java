package com.tormelin;

import android.os.Bundle;

/** A host that ad SDK events are reported to. */
public interface AdSdkEventListener extends EventListener {
    void onEvent(String event, Bundle extra);
}
