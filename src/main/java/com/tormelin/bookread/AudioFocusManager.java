package com.tormelin.bookread;

/** Audio focus of reading aloud. */
public final class AudioFocusManager {

    /** Told when reading aloud gains, loses or changes its audio focus. */
    public interface AudioFocusListener {
        void onFocusGain();

        void onFocusLoss();

        void onFocusChanged();
    }

    private AudioFocusManager() {
    }
}
