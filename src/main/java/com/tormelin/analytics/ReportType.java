package com.tormelin.analytics;

/** The kind of report SensorsReporter's object-based entry points take; none of them reads it. */
public class ReportType {
}
