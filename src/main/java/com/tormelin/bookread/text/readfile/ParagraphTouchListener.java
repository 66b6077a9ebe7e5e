/*
 * Hit test of a touch point, with a vertical offset, against a paragraph.
 */
package com.tormelin.bookread.text.readfile;

public interface ParagraphTouchListener {
    boolean isHit(float x, float y, int offsetY);
}
