package com.tormelin.analytics;

/** The reporting channel SensorsReporter's entry points take; none of them uses a member of it. */
public interface SaApi {
}
