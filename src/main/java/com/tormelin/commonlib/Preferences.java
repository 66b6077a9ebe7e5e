/*
 * Wraps one private SharedPreferences file in a lazily built singleton. initialize creates it
 * under double-checked locking, get creates it on demand from the AppContext context, and every
 * static getter returns that same instance. Each put opens its own editor and applies it, so the
 * in-memory value changes at once, the disk write is queued, and puts can be chained. loadAll
 * copies the comment-agreement flag from the store into its static field.
 */
package com.tormelin.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's default settings store (one SharedPreferences file). Every accessor returns the same
 * store; a put is applied at once. The flags tell whether initialize has run.
 */
public final class Preferences {
    static final String FILE = "app_preferences";

    /**
     * Each initialize call sets all four of these together, whether or not it built the instance.
     */
    public static volatile boolean enabled;
    public static volatile boolean ready;
    public static volatile boolean initialized;
    public static volatile boolean isReady;
    /** The user has agreed to the comment rules (key hasAgreeCommentOnDialog). */
    public static boolean hasAgreeCommentOnDialog;

    /**
     * Volatile so that the unsynchronized first null check in initialize sees a fully constructed
     * instance.
     */
    private static volatile Preferences instance;
    private final SharedPreferences sp;

    private Preferences(Context context) {
        sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    AppContext.setContext(context);
                    // Holds the application context when there is one, so an activity passed in is
                    // not kept alive by the store.
                    instance = new Preferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        enabled = ready = initialized = isReady = true;
    }

    /** Reads the flags kept in the store. */
    public static void loadAll() {
        hasAgreeCommentOnDialog = get().getBoolean("hasAgreeCommentOnDialog", false);
    }

    public static Preferences get() {
        // Reads before any explicit setup fall back to the context that AppContext already holds.
        if (instance == null) initialize(AppContext.getContext());
        return instance;
    }

    public static Preferences getDefault() {
        return get();
    }

    public static Preferences getInstance() {
        return get();
    }

    public static Preferences getPrefs() {
        return get();
    }

    public static Preferences getPreferences() {
        return get();
    }

    public static Preferences getSharedPreferences() {
        return get();
    }

    public static Preferences getMmkv() {
        return get();
    }

    public static Preferences getEditor() {
        return get();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return sp.getStringSet(key, def);
    }

    public Preferences putString(String key, String value) {
        // Several puts in a row make several separate apply calls, not one batched edit.
        sp.edit().putString(key, value).apply();
        return this;
    }

    public Preferences putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public Preferences putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    public Preferences putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public Preferences putStringSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
        return this;
    }
}
