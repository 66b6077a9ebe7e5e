package com.tormelin;

/** A screen that tells whether it is in the foreground (resumed). */
public interface ActivityFeatures {
    boolean isActive();
}
