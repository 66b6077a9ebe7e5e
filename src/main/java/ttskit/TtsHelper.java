package ttskit;

import com.tormelin.tts.TtsApi;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import ttsengine.TtsRegistry;

/** The engine details that every engine answers the same way: its type, name and locale. */
public final class TtsHelper {
    private static final Map<TtsApi, Locale> LOCALES = new WeakHashMap<>();

    private TtsHelper() {
    }

    /** The engine's place in the registry, -1 for an engine that is not registered. */
    public static int getType(TtsApi api) {
        return TtsRegistry.list().indexOf(api);
    }

    public static String getName(TtsApi api) {
        return api.getClass().getSimpleName();
    }

    /** An engine speaks with its own voices unless it is the system's engine. */
    public static boolean isUseSystemTtsSetting(TtsApi api) {
        return false;
    }

    public static void setLocal(TtsApi api, Locale locale) {
        synchronized (LOCALES) {
            LOCALES.put(api, locale);
        }
    }

    /** The locale set for the engine, or the device's. */
    public static Locale getLocal(TtsApi api) {
        synchronized (LOCALES) {
            Locale l = LOCALES.get(api);
            return l != null ? l : Locale.getDefault();
        }
    }
}
