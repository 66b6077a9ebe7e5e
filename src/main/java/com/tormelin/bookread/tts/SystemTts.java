/*
 * Adapts the device's TextToSpeech engine to TtsApi. create() builds the engine and a progress
 * listener. startSpeaking() speaks the text as one flushed utterance. The engine reports word
 * ranges within the spoken substring; these are offset by base, stored in spokenTo and passed to
 * the caller's listener as a percent and as positions in the full text. Each speak uses a fresh
 * utterance id, and callbacks carrying any other id are dropped, so a replaced or paused utterance
 * stays silent to the listener. Pausing clears the id and stops the engine but keeps spokenTo, and
 * resuming speaks again from there.
 */
package com.tormelin.bookread.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.tormelin.tts.TtsApi;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import speech.SpeakError;
import ttskit.TtsHelper;
import ttskit.TtsInitListener;
import ttskit.TtsSpeakListener;

/**
 * The device's text-to-speech engine (android.speech.tts.TextToSpeech). The engine cannot pause,
 * so pausing stops it and remembers where the last spoken word began; resuming speaks the rest.
 */
public class SystemTts implements TtsApi {
    /**
     * Prefix of the utterance ids; the counter is appended, giving listen1, listen2 and so on.
     */
    private static final String UTTERANCE = "listen";
    /** The utterance being spoken; callbacks of one stopped or replaced are not handed on. */
    private String utterance;
    /**
     * Goes up on each speak, so no two utterances share an id.
     */
    private int utterances;

    private TextToSpeech tts;
    private String text;
    /** Where in text the utterance being spoken begins, and where its last reported word began. */
    private int base, spokenTo;
    private TtsSpeakListener listener;

    @Override
    public int getType() {
        return TtsHelper.getType(this);
    }

    @Override
    public String getName() {
        return TtsHelper.getName(this);
    }

    /**
     * True from create() until destroy(), whether or not the engine's init succeeded.
     */
    @Override
    public boolean isServiceInstalled() {
        return tts != null;
    }

    @Override
    public boolean isUseSystemTtsSetting() {
        return true;
    }

    @Override
    public void create(Context context, final TtsInitListener initListener) {
        // Shuts down any earlier engine first, so only one is held.
        destroy();
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // tts is checked because destroy() may have cleared it before this asynchronous
                // init callback arrives.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(TtsHelper.getLocal(SystemTts.this));
                }
                if (initListener != null) {
                    initListener.onInit(status == TextToSpeech.SUCCESS);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null && utteranceId.equals(utterance)) listener.onSpeakBegin();
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null && utteranceId.equals(utterance)) listener.onSpeakCompleted();
            }

            @Override
            public void onError(String utteranceId) {
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                if (listener != null) listener.onError(new SpeakError(errorCode, "utterance " + utteranceId + " failed"));
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                if (listener != null && utteranceId.equals(utterance)) listener.onSpeakStopped();
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                if (!utteranceId.equals(utterance)) return;
                // start indexes the substring that was spoken, so adding base turns it into a
                // position in the full text.
                spokenTo = base + start;
                // The length check keeps the percent from dividing by zero on empty text.
                if (listener != null && text != null && text.length() > 0) {
                    // Example: resumed at base 120 in a 500-char text, a range of 5..9 gives
                    // spokenTo 125 and onProgress(25, 125, 129); integer division rounds the
                    // percent down.
                    listener.onProgress(spokenTo * 100 / text.length(), base + start, base + end);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // After this, isServiceInstalled() is false and speakFrom returns ERROR until create()
        // runs again.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    @Override
    public boolean isSupportLocal() {
        return true;
    }

    @Override
    public void setLocal(Locale locale) {
        TtsHelper.setLocal(this, locale);
        // The locale goes to TtsHelper as well as to the live engine; onInit reads it back from
        // TtsHelper when an engine starts.
        if (tts != null) tts.setLanguage(locale);
    }

    @Override
    public void setOffLine(boolean offLine) {
    }

    /** Voice name to its locale, only the voices that work without a network when offLine. */
    @Override
    public Map<String, String> getSpeakers(boolean offLine) {
        Map<String, String> speakers = new LinkedHashMap<>();
        Set<Voice> voices = tts != null ? tts.getVoices() : null;
        if (voices != null) {
            for (Voice v : voices) {
                if (!offLine || !v.isNetworkConnectionRequired()) {
                    speakers.put(v.getName(), v.getLocale().getDisplayName());
                }
            }
        }
        return speakers;
    }

    @Override
    public boolean isSupportAddSpeaker(boolean change) {
        return false;
    }

    @Override
    public void requestAddMoreSpeaker(Context context) {
    }

    @Override
    public void setSpeaker(String speaker) {
        Set<Voice> voices = tts != null ? tts.getVoices() : null;
        if (voices == null) return;
        for (Voice v : voices) {
            // An unknown name leaves the current voice unchanged.
            if (v.getName().equals(speaker)) {
                tts.setVoice(v);
                return;
            }
        }
    }

    /** value: the speech rate, 1.0 being normal. */
    @Override
    public void setSpeakSpeed(String value) {
        // Float.parseFloat throws on null or on a value that is not a number.
        if (tts != null) tts.setSpeechRate(Float.parseFloat(value));
    }

    @Override
    public void setSpeakPitch(String value) {
        if (tts != null) tts.setPitch(Float.parseFloat(value));
    }

    @Override
    public int startSpeaking(String text, TtsSpeakListener listener) {
        this.text = text;
        this.listener = listener;
        // Always speaks from the start; returns the engine's SUCCESS or ERROR.
        return speakFrom(0);
    }

    private int speakFrom(int offset) {
        // ERROR when create() never ran, when destroy() ran, or when stopSpeaking cleared text.
        if (tts == null || text == null) return TextToSpeech.ERROR;
        // spokenTo starts at the offset, so a pause before the first range report resumes at the
        // same point.
        base = spokenTo = offset;
        utterance = UTTERANCE + ++utterances;
        // QUEUE_FLUSH drops whatever the engine was still speaking; the new id makes that
        // utterance's callbacks mismatch.
        return tts.speak(text.substring(offset), TextToSpeech.QUEUE_FLUSH, null, utterance);
    }

    @Override
    public void pauseSpeaking() {
        if (tts != null && utterance != null) {
            // Cleared before stop, so the stopped utterance's onStop is not passed on as
            // onSpeakStopped; the listener hears onSpeakPaused instead.
            utterance = null;
            // spokenTo is captured and restored around stop, so no callback fired while stopping
            // can move the resume point.
            int at = spokenTo;
            tts.stop();
            spokenTo = at;
            if (listener != null) listener.onSpeakPaused();
        }
    }

    @Override
    public void resumeSpeaking() {
        // Resumes at the start of the last reported word, so that word is spoken again. Does
        // nothing after stopSpeaking or once spokenTo reaches the end.
        if (text != null && spokenTo < text.length()) speakFrom(spokenTo);
    }

    @Override
    public void stopSpeaking() {
        // Clearing text makes a later resume do nothing and makes speakFrom return ERROR.
        text = null;
        utterance = null;
        if (tts != null) tts.stop();
    }

    @Override
    public TtsComponentInfo getComponentInfo() {
        return null;
    }
}
