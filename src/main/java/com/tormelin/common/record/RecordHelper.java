package com.tormelin.common.record;

/**
 * The path of open screens for error reports.
 */
public class RecordHelper {
    private static final RecordHelper INSTANCE = new RecordHelper();

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public String getRecordInfo() {
        return RecordManager.getInstance().getPath();
    }
}
