/*
 * Implements the speech API without speaking anything. Name, type, the system-setting flag and
 * locale are delegated to TtsHelper with this instance as key. Each other method returns false,
 * null or 0, or does nothing. create only logs a debug line.
 */
package com.tormelin.bookread.tts;

import android.content.Context;

import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.tts.TtsApi;

import java.util.Locale;
import java.util.Map;

import ttskit.TtsHelper;
import ttskit.TtsInitListener;
import ttskit.TtsSpeakListener;

public class DefaultTts implements TtsApi {

    @Override
    public int getType() {
        // The type is looked up by TtsHelper from this instance, not stored here.
        return TtsHelper.getType(this);
    }

    @Override
    public boolean isServiceInstalled() {
        // Reports no backing service, which tells callers this engine cannot be used for speech.
        return false;
    }

    @Override
    public boolean isSupportAddSpeaker(boolean change) {
        return false;
    }

    @Override
    public void setSpeaker(String speaker) {

    }

    @Override
    public void setOffLine(boolean offLine) {

    }

    @Override
    public String getName() {
        return TtsHelper.getName(this);
    }

    @Override
    public boolean isUseSystemTtsSetting() {
        return TtsHelper.isUseSystemTtsSetting(this);
    }

    @Override
    public void create(Context context, TtsInitListener listener) {
        // Only logs; the listener passed in is not invoked.
        LogUtil.debug("DefaultTts====================un implements");
    }

    @Override
    public void setLocal(Locale locale) {
        TtsHelper.setLocal(this, locale);
    }

    @Override
    public Map<String, String> getSpeakers(boolean offLine){
        // Returns null rather than an empty map, so callers must check for null before iterating.
        return null;
    }

    @Override
    public void setSpeakSpeed(String value) {

    }

    @Override
    public void setSpeakPitch(String value) {

    }

    @Override
    public boolean isSupportLocal() {
        return false;
    }

    @Override
    public int startSpeaking(String text, TtsSpeakListener listener) {
        // Returns 0 without speaking any text and without calling the listener.
        return 0;
    }

    @Override
    public void pauseSpeaking() {

    }

    @Override
    public void resumeSpeaking() {

    }

    @Override
    public void stopSpeaking() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void requestAddMoreSpeaker(Context context) {

    }

    @Override
    public TtsApi.TtsComponentInfo getComponentInfo(){
        // No component info exists for this engine, so null is returned.
        return null;
    }
}
