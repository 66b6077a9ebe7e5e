package ttskit;

import speech.SpeakError;

/** Told how an utterance that a text-to-speech engine speaks is going. */
public interface TtsSpeakListener {

    void onError(SpeakError err);

    void onSpeakBegin();

    void onSpeakCompleted();

    void onSpeakPaused();

    void onSpeakStopped();

    /** percent: how far into the spoken text the engine is (0..100); start/end: the word being spoken. */
    void onProgress(int percent, int start, int end);

    void onSpeakInfo(int what, int arg1, int arg2, String content);
}
