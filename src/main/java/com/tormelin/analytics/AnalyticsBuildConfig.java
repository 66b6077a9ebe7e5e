/*
 * Fixed build flags for this analytics package: a release build with debug off.
 */
package com.tormelin.analytics;

public final class AnalyticsBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.tormelin.analytics";

  public static final String BUILD_TYPE = "release";
}
