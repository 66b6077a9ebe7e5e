/*
 * Stand-in for the native memory guard library (a native .so, not served here): init would hook
 * native allocation in this process. Nothing can be hooked here, so init installs nothing.
 */
package com.tormelin.component.memguard;

public final class CDMemGuard {

    public static void init() {
    }
}
