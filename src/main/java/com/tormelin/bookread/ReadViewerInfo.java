package com.tormelin.bookread;

/** What the reading screen is doing when it moves to a new chapter. */
public class ReadViewerInfo {
    private boolean autoScrolling;
    private boolean listening;

    public void setAutoScrolling(boolean autoScrolling) {
        this.autoScrolling = autoScrolling;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    /** Reading aloud: the reader is not looking at the screen. */
    public boolean isBusy() {
        return listening;
    }

    /** Auto-scrolling: a dialog would stop the text under the reader's eyes. */
    public boolean isBlocked() {
        return autoScrolling;
    }
}
