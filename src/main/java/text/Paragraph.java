/*
 * Mutable holder for one laid-out paragraph: its TextSegment lines, line height, total height and
 * a title flag. A new instance has an empty list, zero heights and is not a title.
 */
package text;

import java.util.ArrayList;

public class Paragraph {
    private boolean isTitle = false;
    private float lineHeight = 0.0f;
    private ArrayList<TextSegment> lines = new ArrayList<>();
    private float paragraphHeight = 0.0f;

    /**
     * Returns the stored list itself, so adding or removing through it changes this paragraph.
     */
    public ArrayList<TextSegment> getLines() {
        return this.lines;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public float getParagraphHeight() {
        return this.paragraphHeight;
    }

    public boolean isTitle() {
        return this.isTitle;
    }

    /**
     * Keeps the given list reference, so later changes by the caller show up here.
     */
    public void setLines(ArrayList<TextSegment> lines) {
        this.lines = lines;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setParagraphHeight(float paragraphHeight) {
        this.paragraphHeight = paragraphHeight;
    }

    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
