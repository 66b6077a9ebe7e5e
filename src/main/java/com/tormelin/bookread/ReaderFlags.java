package com.tormelin.bookread;

/** Process-wide flags of the reader. */
public final class ReaderFlags {
    /** The reading screen is to drop its popups and selection and re-apply its orientation on resume. */
    private static volatile boolean resetNeeded;

    private ReaderFlags() {
    }

    public static boolean isResetNeeded() {
        return resetNeeded;
    }

    public static void setResetNeeded(boolean needed) {
        resetNeeded = needed;
    }
}
