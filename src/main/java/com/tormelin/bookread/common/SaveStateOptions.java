package com.tormelin.bookread.common;

/**
 * What the reading screen puts in its saved state. The launch extras are nested only when enabled
 * (off: they can be large, and the screen is rebuilt from its own keys).
 */
public final class SaveStateOptions {
    private static final SaveStateOptions instance = new SaveStateOptions();

    public boolean enabled;

    public static SaveStateOptions getInstance() {
        return instance;
    }
}
