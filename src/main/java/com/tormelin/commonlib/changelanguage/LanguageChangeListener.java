package com.tormelin.commonlib.changelanguage;

/** A screen that redraws itself when the app language changes. */
public interface LanguageChangeListener {
    void onLanguageChange();
}
