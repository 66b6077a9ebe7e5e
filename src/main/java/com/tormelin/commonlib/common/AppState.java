package com.tormelin.commonlib.common;

/** App-wide state flags the screens set and read. */
public final class AppState {
    /** The app started from scratch in this process (not brought back from the background). */
    public static boolean coldStart = true;
    /** The store tab is the one shown on the main screen. */
    public static boolean storeFragmentShowing;
    /** A user is logged in. */
    public static boolean isLoggedIn;

    private AppState() {
    }
}
