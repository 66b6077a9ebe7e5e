package com.tormelin.bookread;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Audio focus of reading aloud: register asks for the focus for speech and passes each change on;
 * release gives it back. The state says what the last change was (see STATE_*).
 */
public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /** Told when reading aloud gains, loses or changes its audio focus. */
    public interface AudioFocusListener {
        void onFocusGain();

        void onFocusLoss();

        void onFocusChanged();
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_GAIN = 1;
    /** Lost for a while (a call, another app's short sound): playback pauses. */
    public static final int STATE_TRANSIENT_LOSS = 2;
    /** Back after a transient loss: playback resumes. */
    public static final int STATE_TRANSIENT_GAIN = 3;
    public static final int STATE_LOSS = 4;

    private AudioFocusListener listener;
    private AudioFocusRequest request;
    private int state = STATE_NONE;

    public AudioFocusManager() {
    }

    public void setListener(AudioFocusListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public static void register(Context context, AudioFocusManager manager, AudioFocusListener listener) {
        manager.setListener(listener);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        manager.request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setOnAudioFocusChangeListener(manager).build();
        if (audioManager.requestAudioFocus(manager.request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            manager.state = STATE_GAIN;
        }
    }

    public static void release(Context context, AudioFocusManager manager) {
        if (manager == null) return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && manager.request != null) {
            audioManager.abandonAudioFocusRequest(manager.request);
        }
        manager.request = null;
        manager.listener = null;
        manager.state = STATE_NONE;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioFocusListener l = listener;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (state == STATE_TRANSIENT_LOSS) {
                    state = STATE_TRANSIENT_GAIN;
                    if (l != null) l.onFocusChanged();
                } else {
                    state = STATE_GAIN;
                    if (l != null) l.onFocusGain();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                state = STATE_LOSS;
                if (l != null) l.onFocusLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                state = STATE_TRANSIENT_LOSS;
                if (l != null) l.onFocusChanged();
                break;
            default:
                break;
        }
    }
}
