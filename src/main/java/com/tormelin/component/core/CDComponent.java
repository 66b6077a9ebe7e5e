package com.tormelin.component.core;

import android.content.Context;

import com.tormelin.commonlib.AppContext;

/**
 * What the app's components share: the application context and the language their web pages are
 * shown in (the web cache keeps the pages of each language apart).
 */
public final class CDComponent {
    /** The application context, taken from AppContext when the components are first used. */
    public static Context context = AppContext.applicationContext;

    private static final CDComponent INSTANCE = new CDComponent();

    private volatile int langId;

    private CDComponent() {
    }

    public static CDComponent getInstance() {
        return INSTANCE;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }
}
