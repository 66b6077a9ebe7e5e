package com.tormelin;

import android.os.Bundle;

/** Receives named events with their parameters. */
public interface EventCallback {
    void onEvent(String event, Bundle extra);
}
