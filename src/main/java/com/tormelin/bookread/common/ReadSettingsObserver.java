package com.tormelin.bookread.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * Tells a screen when the stored reading settings change (any key of ReadSettings' store), until
 * dismissed or released.
 */
public class ReadSettingsObserver implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface SettingsListener {
        /** The settings panel was opened (a screen that opens one reports it). */
        void onOpened();

        void onChanged();
    }

    private final SharedPreferences prefs;
    private SettingsListener listener;

    public ReadSettingsObserver(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(ReadSettings.PREFS, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void dismiss() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        listener = null;
    }

    public void release() {
        dismiss();
    }
}
