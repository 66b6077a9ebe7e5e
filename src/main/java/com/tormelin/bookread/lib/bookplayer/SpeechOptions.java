package com.tormelin.bookread.lib.bookplayer;

/** Holds the callback through which the listen panel receives player options. */
public final class SpeechOptions {
    private SpeechOptions() {
    }

    /** An option: SpeechPlayer.Status gives its kind and code. */
    public interface Callback {
        void onOption(int opt);

        void onReset();
    }
}
