package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;
import android.content.SharedPreferences;

/** The listen mode's stored choices: the speed level, the engine, the voice per engine, the scroll model. */
public final class ListenSettings {
    private static final String PREFS = "listen_settings";
    /** Speed levels run 0..100 (the speed bar); NORMAL_LEVEL speaks at the engine's normal rate. */
    public static final int NORMAL_LEVEL = 50;
    private static SharedPreferences prefs;

    private ListenSettings() {
    }

    public static void setActivity(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) throw new IllegalStateException("ListenSettings.setActivity not called");
        return prefs;
    }

    public static int getSpeedLevel() {
        return prefs().getInt("speed_level", NORMAL_LEVEL);
    }

    public static void saveSpeedProgress(int level) {
        prefs().edit().putInt("speed_level", level).apply();
    }

    /** The speed as the rate an engine takes, 1.0 at the normal level. */
    public static float getSpeedRate() {
        return Math.max(getSpeedLevel(), 1) / (float) NORMAL_LEVEL;
    }

    /** The speed level as a step of ten, 0..10. */
    public static int getSpeedIndex() {
        return getSpeedLevel() / 10;
    }

    public static int getSavedTtsType() {
        return prefs().getInt("tts_type", 0);
    }

    public static void saveTtsType(int type) {
        prefs().edit().putInt("tts_type", type).apply();
    }

    /** The voice last chosen for the engine with this name and type, null when none was chosen. */
    public static String getSpeakerKey(String engineName, int engineType) {
        return prefs().getString("speaker_" + engineName + "_" + engineType, null);
    }

    public static void saveSpeaker(String engineName, int engineType, String speakerId) {
        prefs().edit().putString("speaker_" + engineName + "_" + engineType, speakerId).apply();
    }

    public static void saveScrollModel(int model) {
        prefs().edit().putInt("scroll_model", model).apply();
    }
}
