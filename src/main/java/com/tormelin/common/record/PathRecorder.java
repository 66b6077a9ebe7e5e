package com.tormelin.common.record;

/**
 * The path of open screens for analytics reports.
 */
public class PathRecorder {
    private static final PathRecorder INSTANCE = new PathRecorder();

    public static PathRecorder getInstance() {
        return INSTANCE;
    }

    public String getPathStack() {
        return RecordManager.getInstance().getPath();
    }
}
