/*
 * Compile-time build constants for the advertise module: release build, debug off.
 */
package com.tormelin.advertise;

public final class AdvertiseConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.tormelin.advertise";
}
