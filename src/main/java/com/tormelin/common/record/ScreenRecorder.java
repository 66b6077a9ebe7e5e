package com.tormelin.common.record;

/** The current screen of the error reports (RecordManager's). */
public class ScreenRecorder {
    private static final ScreenRecorder INSTANCE = new ScreenRecorder();

    public static ScreenRecorder getInstance() {
        return INSTANCE;
    }

    public String getCurrentScreen() {
        return RecordManager.getInstance().getCurrentScreen();
    }
}
