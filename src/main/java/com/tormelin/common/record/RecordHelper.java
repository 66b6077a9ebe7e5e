package com.tormelin.common.record;

/** The screen path for the chapter error reports (RecordManager's). */
public class RecordHelper {
    private static final RecordHelper INSTANCE = new RecordHelper();

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public String getRecordInfo() {
        return RecordManager.getInstance().getPathStack();
    }
}
