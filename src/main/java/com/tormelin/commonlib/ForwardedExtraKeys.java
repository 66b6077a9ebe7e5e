package com.tormelin.commonlib;

/** Intent extras a screen hands on to the screens it starts (tracking position and source). */
public final class ForwardedExtraKeys {
    public static final String[] keys = {"TrackPosition", "source", "directionaltask"};

    private ForwardedExtraKeys() {
    }
}
