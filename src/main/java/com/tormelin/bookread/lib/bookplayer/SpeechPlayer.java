package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.tts.TtsApi;

import speech.SpeakError;
import ttskit.TtsInitListener;
import ttskit.TtsSpeakListener;

/**
 * Reads a SpeechPlayData aloud through a TtsApi engine and keeps the play state. The engine's
 * callbacks are handed on to the speak listener on the main thread.
 */
public class SpeechPlayer {
    public static final int STATE_STOPPED = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3,
            STATE_COMPLETED = 4, STATE_HALTED = 5;

    /** A player option: its kind in the high 16 bits, its code in the low 16 bits. */
    public static final class Status {
        private Status() {
        }

        public static int kindOf(int opt) {
            return opt >>> 16;
        }

        public static int codeOf(int opt) {
            return opt & 0xFFFF;
        }
    }

    /** A voice of the engine: id is what the engine takes, name what the list shows. */
    public static class Speaker {
        public final String id;
        public final String name;

        public Speaker(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    protected final Context context;
    public int state = STATE_STOPPED;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TtsApi api;
    private boolean engineReady, startPending, speaking, finished;
    private TtsSpeakListener speakListener;
    private Runnable playbackListener;
    private SpeechPlayData playData;

    private final TtsSpeakListener relay = new TtsSpeakListener() {
        @Override
        public void onError(final SpeakError err) {
            post(new Runnable() { public void run() { speaking = false; if (speakListener != null) speakListener.onError(err); } });
        }

        @Override
        public void onSpeakBegin() {
            post(new Runnable() { public void run() { speaking = true; if (speakListener != null) speakListener.onSpeakBegin(); } });
        }

        @Override
        public void onSpeakCompleted() {
            post(new Runnable() {
                public void run() {
                    speaking = false;
                    // After the sleep timer ran out the player stops at the end of the utterance.
                    if (finished) {
                        stop();
                        if (playbackListener != null) playbackListener.run();
                    } else if (speakListener != null) {
                        speakListener.onSpeakCompleted();
                    }
                }
            });
        }

        @Override
        public void onSpeakPaused() {
            post(new Runnable() { public void run() { if (speakListener != null) speakListener.onSpeakPaused(); } });
        }

        @Override
        public void onSpeakStopped() {
            post(new Runnable() { public void run() { speaking = false; if (speakListener != null) speakListener.onSpeakStopped(); } });
        }

        @Override
        public void onProgress(final int percent, final int start, final int end) {
            post(new Runnable() { public void run() { if (speakListener != null) speakListener.onProgress(percent, start, end); } });
        }

        @Override
        public void onSpeakInfo(final int what, final int arg1, final int arg2, final String content) {
            post(new Runnable() { public void run() { if (speakListener != null) speakListener.onSpeakInfo(what, arg1, arg2, content); } });
        }
    };

    public SpeechPlayer(Context context) {
        this.context = context;
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else main.post(r);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TtsApi getApi() {
        return api;
    }

    /** Switches the engine: the old one is shut down, the new one created; speaking waits for it. */
    public void setApi(TtsApi newApi) {
        if (newApi == api) return;
        if (api != null) {
            api.stopSpeaking();
            api.destroy();
        }
        api = newApi;
        engineReady = false;
        if (newApi == null) return;
        ListenSettings.saveTtsType(newApi.getType());
        newApi.create(context, new TtsInitListener() {
            @Override
            public void onInit(final boolean success) {
                post(new Runnable() {
                    public void run() {
                        if (api != newApi) return;
                        engineReady = success;
                        if (!success) {
                            relay.onError(new SpeakError(-1, newApi.getName() + " could not start"));
                            return;
                        }
                        refresh();
                        if (startPending) start();
                    }
                });
            }
        });
    }

    public void setSpeakListener(TtsSpeakListener listener) {
        speakListener = listener;
    }

    /** Told when the player stops by itself after the sleep timer ran out. */
    public void setPlaybackListener(Runnable listener) {
        playbackListener = listener;
    }

    public SpeechPlayData getPlayData() {
        return playData;
    }

    public void setPlayData(SpeechPlayData data) {
        playData = data;
    }

    /** Speaks the play data from its beginning (at once, or once the engine is ready). */
    public void start() {
        if (api == null || playData == null || playData.isEmpty()) return;
        if (!engineReady) {
            startPending = true;
            state = STATE_PREPARING;
            return;
        }
        startPending = false;
        state = STATE_PLAYING;
        api.startSpeaking(playData.getText(), relay);
    }

    public void pause() {
        if (state != STATE_PLAYING) return;
        if (api != null) api.pauseSpeaking();
        state = STATE_PAUSED;
    }

    /** Goes on where pause() left off; from any other state it starts over. */
    public void resume() {
        if (state == STATE_PAUSED && api != null) {
            state = STATE_PLAYING;
            api.resumeSpeaking();
        } else if (state != STATE_PLAYING) {
            start();
        }
    }

    /** Stops the utterance but keeps the player ready to start again. */
    public void halt() {
        startPending = false;
        if (api != null) api.stopSpeaking();
        speaking = false;
        state = STATE_HALTED;
    }

    public void stop() {
        halt();
        state = STATE_STOPPED;
    }

    /** Stops and shuts the engine down; recycle also drops the play data. */
    public void finish(boolean recycle) {
        stop();
        if (api != null) api.destroy();
        engineReady = false;
        if (recycle) playData = null;
    }

    /** Hands the stored speed to the engine. */
    public void refresh() {
        if (api != null && engineReady) api.setSpeakSpeed(String.valueOf(ListenSettings.getSpeedRate()));
    }

    /** Ends the utterance in progress before the play data is spoken again with reload(). */
    public void prepare() {
        if (state != STATE_STOPPED) halt();
    }

    public void reload() {
        start();
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Whether the engine is in an utterance right now (between its begin and its end). */
    public boolean isSpeaking() {
        return speaking;
    }

    /** Sets the speed level (0..100) and applies it. */
    public void setVolume(int level) {
        ListenSettings.saveSpeedProgress(level);
        refresh();
    }

    /** Set when the sleep timer ran out: the player stops after the utterance in progress. */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setSpeaker(Speaker speaker) {
        if (api == null) return;
        api.setSpeaker(speaker.id);
        ListenSettings.saveSpeaker(api.getName(), api.getType(), speaker.id);
    }
}
