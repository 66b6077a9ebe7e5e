package com.tormelin.frame;

import com.tormelin.commonlib.AppContext;

/** Whether the app frame is up: the application context is set and the app is in the foreground. */
public final class FrameState {
    private FrameState() {
    }

    public static boolean isReady() {
        return AppContext.getContext() != null && !AppContext.inBackground;
    }
}
