package com.tormelin.common.record;

/** The screen path of the error reports (RecordManager's). */
public class PathRecorder {
    private static final PathRecorder INSTANCE = new PathRecorder();

    public static PathRecorder getInstance() {
        return INSTANCE;
    }

    public String getPathStack() {
        return RecordManager.getInstance().getPathStack();
    }
}
