package com.tormelin.tts;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

import ttskit.TtsInitListener;
import ttskit.TtsSpeakListener;

/** A text-to-speech engine the listen mode can read with: its voices, speed and pitch, and speaking. */
public interface TtsApi {

    /** What the engine's component offers (no engine here reports one). */
    class TtsComponentInfo {
    }

    int getType();

    String getName();

    boolean isServiceInstalled();

    boolean isUseSystemTtsSetting();

    void create(Context context, TtsInitListener listener);

    void destroy();

    boolean isSupportLocal();

    void setLocal(Locale locale);

    void setOffLine(boolean offLine);

    Map<String, String> getSpeakers(boolean offLine);

    boolean isSupportAddSpeaker(boolean change);

    void requestAddMoreSpeaker(Context context);

    void setSpeaker(String speaker);

    void setSpeakSpeed(String value);

    void setSpeakPitch(String value);

    /** Starts reading the text aloud. */
    int startSpeaking(String text, TtsSpeakListener listener);

    void pauseSpeaking();

    void resumeSpeaking();

    void stopSpeaking();

    TtsComponentInfo getComponentInfo();
}
