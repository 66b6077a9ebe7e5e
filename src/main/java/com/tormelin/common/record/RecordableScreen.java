package com.tormelin.common.record;

/** A screen whose visits are recorded (RecordManager) for the error reports' referer path. */
public interface RecordableScreen {
}
