package _COROUTINE;

import n7.k_2;

public final class a_2 {

    @k_2
    public final StackTraceElement a() {
        // A new Exception is built on each call, so its stack trace starts here.
        StackTraceElement stackTraceElement = b_2.a(new Exception(),
                c.class.getSimpleName());
        return stackTraceElement;
    }

    @k_2
    public final StackTraceElement b() {
        StackTraceElement stackTraceElement = b_2.a(new Exception(),
                d_2.class.getSimpleName());
        return stackTraceElement;
    }
}
