package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.R;

import java.util.Locale;

/**
 * The app's languages. A language is a language id (saved under KEY_LANG_ID, default
 * R.integer.langid);
 * a book's id ends in the three-digit id of its language. The app shows its text in the locale of
 * the chosen language id.
 */
public final class LocaleUtils {
    /** The saved language id (int); the three names are the one setting. */
    public static final String KEY_LANG_ID = "key_lang_id";
    public static final String KEY_LANGUAGE_ID = KEY_LANG_ID;
    public static final String LANG_ID_KEY = KEY_LANG_ID;
    /** A book of another language was opened: the language list is to be offered again. */
    public static final String KEY_LANGUAGE_CHANGE_PENDING = "key_language_change_pending";

    /** Language id to locale (BCP 47), index = id; 0 is unused. */
    private static final String[] LANGUAGES = {"", "en", "es", "pt", "fr", "de", "id", "ru", "th", "vi", "ja", "ko", "ar", "zh-TW"};

    private LocaleUtils() {
    }

    /** The locale of a language id, or null if the id is not one of the app's languages. */
    public static Locale findLanguage(int langId) {
        return langId > 0 && langId < LANGUAGES.length ? Locale.forLanguageTag(LANGUAGES[langId]) : null;
    }

    /** The locale of a language id, the system locale for an unknown id. */
    public static Locale getLocaleByCode(int langId) {
        Locale l = findLanguage(langId);
        return l != null ? l : getSystemLocale(null);
    }

    /** The language id in a book id's three-digit suffix, or -1. */
    public static int parseCode(String code) {
        try {
            return Integer.parseInt(code.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static int parseLanguage(String code) {
        return parseCode(code);
    }

    /** The book (id ending in its language id) is in a known language other than langId. */
    public static boolean needsLanguageChange(String bookId, int langId) {
        if (TextUtils.isEmpty(bookId) || bookId.length() < 3) return false;
        int code = parseCode(bookId.substring(bookId.length() - 3));
        return findLanguage(code) != null && code != langId;
    }

    public static Locale getSystemLocale(Context context) {
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    /** The locale of the chosen language: the saved id, else the app's default (R.integer.langid). */
    public static Locale getLocale(Context context) {
        int def = (context != null ? context : AppContext.getContext()).getResources().getInteger(R.integer.langid);
        int id = Preferences.enabled ? Preferences.get().getInt(KEY_LANG_ID, def) : def;
        return getLocaleByCode(id);
    }

    public static Locale[] getLocales(Context context) {
        return new Locale[]{getLocale(context)};
    }

    /** The language tag of the chosen language ("en", "pt"...). */
    public static String getLanguage() {
        return getLocale(null).toLanguageTag();
    }

    /** Sets the context's resources to the chosen language; returns the context. */
    @SuppressWarnings("deprecation")
    public static Context applyLocale(Context context) {
        Resources res = context.getResources();
        Configuration c = res.getConfiguration();
        c.setLocale(getLocale(context));
        res.updateConfiguration(c, res.getDisplayMetrics());
        return context;
    }

    /** A context whose resources are in the chosen language. */
    public static Context wrapLocale(Context base) {
        Configuration c = new Configuration(base.getResources().getConfiguration());
        c.setLocale(getLocale(base));
        return base.createConfigurationContext(c);
    }

    public static Context wrapWithLocale(Context base) {
        return wrapLocale(base);
    }

    /** Server text as shown: it comes in the chosen language; a missing text shows empty. */
    public static String localize(String text) {
        return text == null ? "" : text;
    }
}
