package com.tormelin;

/** Common base of the app's pluggable module APIs (analytics, ec, location, message). */
public interface AnalyticsBase {
}
