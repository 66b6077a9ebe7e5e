package com.tormelin.ump;

/** Told when consent no longer blocks ads (UmpHelper.addEventListener). */
public interface UmpEventListener {

    void onEvent();
}
