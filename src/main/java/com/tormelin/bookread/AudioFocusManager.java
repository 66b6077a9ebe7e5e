package com.tormelin.bookread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * The reader's side of reading aloud's audio: while registered it hears when the audio output
 * becomes noisy (headphones unplugged, Bluetooth gone) and tells the listener that the audio is
 * lost, so reading aloud pauses instead of going on through the speaker. The focus itself is asked
 * for by the listen controller when playback starts.
 */
public final class AudioFocusManager extends BroadcastReceiver {

    /** Told when reading aloud gains, loses or changes its audio focus. */
    public interface AudioFocusListener {
        void onFocusGain();

        void onFocusLoss();

        void onFocusChanged();
    }

    private AudioFocusListener listener;
    private boolean registered;

    public AudioFocusManager() {
    }

    public void setListener(AudioFocusListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, AudioFocusManager manager, AudioFocusListener listener) {
        manager.setListener(listener);
        if (!manager.registered) {
            context.registerReceiver(manager, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
            manager.registered = true;
        }
    }

    public static void release(Context context, AudioFocusManager manager) {
        if (manager == null) return;
        if (manager.registered) {
            context.unregisterReceiver(manager);
            manager.registered = false;
        }
        manager.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioFocusListener l = listener;
        if (l != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            l.onFocusLoss();
        }
    }
}
