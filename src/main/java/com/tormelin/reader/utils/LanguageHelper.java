package com.tormelin.reader.utils;

import android.content.Context;

import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.utils.LocaleUtils;

import java.util.Locale;

/**
 * The app's language: its texts and pictures are bundled per locale (LocaleUtils maps a language
 * id to its locale), so a language's resources are there when its id has a locale.
 */
public final class LanguageHelper {

    public interface LanguageLoadCallback {
        void onStart();

        void onResult(boolean str, boolean pic);

        void onFinish();
    }

    public interface LanguageCallback extends LanguageLoadCallback {
    }

    private LanguageHelper() {
    }

    /** Puts the context's resources in the chosen language. */
    public static void init(Context context) {
        LocaleUtils.applyLocale(context.getApplicationContext());
    }

    /** Reports whether langId's texts and pictures are available; the caller switches to it. */
    public static void loadLanguageResource(Context context, LanguageLoadCallback callback, int langId) {
        callback.onStart();
        boolean ok = LocaleUtils.findLanguage(langId) != null;
        callback.onResult(ok, ok);
        callback.onFinish();
    }

    /** Switches the app to langId (saved and applied) when its resources are available. */
    public static void changeLanguage(Context context, LanguageCallback callback, int langId) {
        callback.onStart();
        Locale locale = LocaleUtils.findLanguage(langId);
        if (locale != null) {
            AppConfig.langId = langId;
            if (Preferences.enabled) {
                Preferences.get().putInt(LocaleUtils.KEY_LANG_ID, langId);
            }
            init(context);
        }
        callback.onResult(locale != null, locale != null);
        callback.onFinish();
    }
}
