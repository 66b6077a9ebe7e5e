package com.tormelin.common.record;

/** Where the user is, for the pay error reports: the screen path (RecordManager's). */
public class UserRecord {
    private static final UserRecord INSTANCE = new UserRecord();

    public static UserRecord getInstance() {
        return INSTANCE;
    }

    public String getCurrentRecord() {
        return RecordManager.getInstance().getPathStack();
    }
}
