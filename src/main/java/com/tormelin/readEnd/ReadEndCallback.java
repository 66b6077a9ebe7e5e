package com.tormelin.readEnd;

/** Told by the read-end title bar when its "change" button is tapped (book mode). */
public interface ReadEndCallback {
    void onChange();
}
