/*
 * Lets an activity turn dynamic behaviour off; ActivityHelper reads isDynamicEnabled.
 */
package com.tormelin.frame.activity;

public interface DynamicSwitchable {
    boolean isDynamicEnabled();
}
