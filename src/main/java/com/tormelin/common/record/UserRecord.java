package com.tormelin.common.record;

/**
 * Where the user is in the app (the screen in front), for pay error reports.
 */
public class UserRecord {
    private static final UserRecord INSTANCE = new UserRecord();

    public static UserRecord getInstance() {
        return INSTANCE;
    }

    public String getCurrentRecord() {
        return RecordManager.getInstance().getCurrent();
    }
}
