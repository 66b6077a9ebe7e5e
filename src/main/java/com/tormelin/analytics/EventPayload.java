/*
 * Wraps an event's type, an enabled flag that defaults to true, and its parameters. The
 * constructor copies a HashMap into a JSONObject, using each key's toString() as the key. A null
 * map gives empty params, and entries that JSONObject rejects are skipped.
 */
package com.tormelin.analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报时传入的属性
 */
public class EventPayload {
    public int type;
    public boolean enabled = true;
    public JSONObject params;

    public EventPayload(HashMap param){
        params = new JSONObject();
        if(null!=param)
        for(Object key:param.keySet()){
            try {
                params.put(key.toString(),param.get(key));
            } catch (JSONException e) {
            }
        }
    }

    public EventPayload(int type,HashMap param){
        this(param);
        this.type = type;
    }

    public interface PayloadType {
        int TYPE_ZERO = 0;
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
    }
}
