package com.tormelin.advertise;

/** An ad view that holds SDK resources and frees them when it leaves the screen. */
public interface Disposable {
    void dispose();
}
