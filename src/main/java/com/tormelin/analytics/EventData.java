/*
 * Plain mutable holder for one local statistics record, with public fields and no logic.
 */
package com.tormelin.analytics;

import android.os.Bundle;

/**
 * 本地统计数据.
 *
 */
public class EventData {
    public String key;
    public String value;
    public int type;
    public int count;
    public long durationMillis;
    public Bundle extras;
}
