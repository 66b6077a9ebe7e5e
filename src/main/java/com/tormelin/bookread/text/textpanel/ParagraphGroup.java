package com.tormelin.bookread.text.textpanel;

/**
 * What a page's paragraphs are drawn into together (the page's bitmap view). A paragraph whose
 * look changed asks its group to stop the current drawing and draw again.
 */
public interface ParagraphGroup {
    void interruptDraw(boolean force);
}
