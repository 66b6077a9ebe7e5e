/*
 * Gives the app's named SharedPreferences files through one shared INSTANCE, each opened on the
 * context that AppContext.getContext() returns. Every getter, instance or static, ends in
 * getSharedPreferences. The put helpers write one key into a MODE_PRIVATE file with apply, which
 * returns before the disk write. getDefault and getInstance instead hand back Preferences.get(), a
 * different store type.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;

/** Named SharedPreferences files of the app, opened on the application context. */
public final class AppPreferences {
    public static final AppPreferences INSTANCE = new AppPreferences();
    /**
     * Static fields initialize in textual order, so these aliases must stay below INSTANCE or they
     * would be null.
     */
    public static final AppPreferences instance = INSTANCE;
    public static final AppPreferences preferences = INSTANCE;
    public static final AppPreferences context = INSTANCE;

    private AppPreferences() {
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return AppContext.getContext().getSharedPreferences(name, mode);
    }

    public SharedPreferences getPrefs(String name, int mode) {
        return getSharedPreferences(name, mode);
    }

    public SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(String name, int mode) {
        return INSTANCE.getSharedPreferences(name, mode);
    }

    /**
     * Each put opens its own editor and applies a single key.
     */
    public static void putString(String name, String key, String value) {
        getPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putInt(String name, String key, int value) {
        getPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putBoolean(String name, String key, boolean value) {
        getPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The app's default store. */
    public static Preferences getDefault() {
        return Preferences.get();
    }

    public static Preferences getInstance() {
        return Preferences.get();
    }
}
