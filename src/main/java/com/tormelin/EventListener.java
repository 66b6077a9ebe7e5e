package com.tormelin;

import android.os.Bundle;

/** Listener of reward-ad events. */
public interface EventListener {
    void onEvent(String event, Bundle extra);
}
