package com.tormelin.bookread.lib.bookplayer;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormelin.bookread.text.textpanel.TextDraw;

/** The listen mode as the reading screen drives it: its panel, playback, timer and dim mode. */
public interface ListenPanelHost {
    void setTextDraw(TextDraw textDraw);

    boolean startPlay(boolean safe, boolean ff);

    void pausePlay();

    void pauseBookPlayer();

    void resumePlay();

    /** The player is still getting ready to speak. */
    boolean isPreparing();

    /** Paused by the reader: the next tryResumeFromPause resumes. */
    void setPaused(boolean paused);

    /** Audio focus came back: speech may restart again. */
    void restorePlayer();

    boolean tryResumeFromPause();

    void stopPlayback(boolean pageEnd, boolean restartEyestrain);

    void exitListenMode();

    void release(boolean recycle);

    int getPlayerState();

    void openSettings();

    void hideSettingPanel(boolean ff);

    boolean isSettingVisible();

    boolean closePanel();

    boolean isSpeakerShown();

    boolean isSpeakingPaused();

    boolean isDimmed();

    boolean exitDimMode();

    void updateTimeRemain(int numTime);

    /** The listen timer ran out. */
    void onTimerFinished();

    boolean onSettingTouch(MotionEvent ev);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The panel asks the reader to stop (or to resume) what it is doing while speech plays. */
    void onStopRequested();

    void onResumeRequested();
}
