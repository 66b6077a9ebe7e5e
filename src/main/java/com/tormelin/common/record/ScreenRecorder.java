package com.tormelin.common.record;

/**
 * The screen in front, for error reports.
 */
public class ScreenRecorder {
    private static final ScreenRecorder INSTANCE = new ScreenRecorder();

    public static ScreenRecorder getInstance() {
        return INSTANCE;
    }

    public String getCurrentScreen() {
        return RecordManager.getInstance().getCurrent();
    }
}
