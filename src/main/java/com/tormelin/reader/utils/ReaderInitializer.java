package com.tormelin.reader.utils;

import android.app.Application;

import com.tormelin.bookread.setting.SchemeStore;

/**
 * Reader setup that initApp runs off the main thread: the reader's default colour schemes are
 * written on first run (SchemeStore skips the work once they are stored).
 */
public final class ReaderInitializer {

    private ReaderInitializer() {
    }

    public static void init(Application app) {
        SchemeStore.initDefaultSchemes();
    }
}
