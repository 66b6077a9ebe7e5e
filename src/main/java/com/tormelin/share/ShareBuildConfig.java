package com.tormelin.share;

/**
 * Fields from build type: release
 */
public final class ShareBuildConfig {
  /**
   * Constants fixed for the release build; DEBUG is always false.
   */
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tormelin.share";
  public static final String BUILD_TYPE = "release";
}
