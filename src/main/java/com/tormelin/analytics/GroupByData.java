package com.tormelin.analytics;

/** Key of one exposure group: the group tag and the special id of its views (JSON text is the key). */
public class GroupByData {
    public String header;
    public int special;
}
