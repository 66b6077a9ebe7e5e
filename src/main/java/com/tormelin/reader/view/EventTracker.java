/*
 * Declares the analytics contract: tracking named events with parameters, toggling reporting,
 * flushing, setting user id and super properties, building parameter maps.
 */
package com.tormelin.reader.view;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface EventTracker {
  public void trackEvent(String eventName, Map<String, ?> params);
  public boolean setReportEnabled(boolean enable);
  public void flush();
  public void setUserId(String userId);
  public void setSuperProperties(JSONObject superJson, String strVal);
  public HashMap buildEventParams(String strName, JSONObject json);
}
