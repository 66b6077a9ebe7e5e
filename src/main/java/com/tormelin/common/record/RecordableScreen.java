package com.tormelin.common.record;

/**
 * A screen that takes part in the screen path sent with error reports.
 */
public interface RecordableScreen {
    String getRecordInfo();
}
