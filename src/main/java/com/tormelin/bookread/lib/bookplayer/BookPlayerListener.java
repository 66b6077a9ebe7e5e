/*
 * Declares callbacks from the listen player and its panel, each with an empty default body. An
 * implementer overrides only the events it needs, and a caller may invoke any of them safely on
 * any implementer.
 */
package com.tormelin.bookread.lib.bookplayer;

/**
 * Hears the listen (text-to-speech) player and its panel. The reader overrides the events it
 * acts on; the others do nothing.
 */
public interface BookPlayerListener {
    default void onPlayStarted() {
    }

    default void onPlaybackPaused() {
    }

    default void onPlayStopped() {
    }

    default void onPlaybackComplete(boolean jumpToNext) {
    }

    /**
     * Two overloads share this name, one taking an int state and one a boolean; an implementer
     * must override the one its caller uses.
     */
    default void onPlayStateChanged(int state) {
    }

    default void onPlayStateChanged(boolean playing) {
    }

    default void onStopRequest() {
    }

    default void onClosed() {
    }

    default void onPanelClosed() {
    }

    default void onPanelVisibility(boolean visible) {
    }

    default void onAudioBusy() {
    }

    default void onSeek(float percent) {
    }

    default void onPercentChanged(float percent) {
    }

    default void onSpeakerSelected(int position) {
    }

    default void onNotificationRequested() {
    }

    default void onNotificationCancelled() {
    }

    default void onTimerDialogRequested() {
    }

    default void onSleepDialogRequested() {
    }
}
