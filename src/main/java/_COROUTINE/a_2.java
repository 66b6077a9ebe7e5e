/*
 * Each method creates a new Exception, so its stack trace is captured at the call, and passes it
 * with a class's simple name to b_2.a, returning its StackTraceElement.
 */
package _COROUTINE;

import annotations.NotNull;

public final class a_2 {

    @NotNull
    public final StackTraceElement a() {
        StackTraceElement stackTraceElement = b_2.a(new Exception(),
                c.class.getSimpleName());
        return stackTraceElement;
    }

    @NotNull
    public final StackTraceElement b() {
        StackTraceElement stackTraceElement = b_2.a(new Exception(),
                d_2.class.getSimpleName());
        return stackTraceElement;
    }
}
