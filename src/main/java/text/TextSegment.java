/*
 * One line of text, kept as its source string plus a TextChar per character. chars starts empty
 * and text is null until set.
 */
package text;

import java.util.ArrayList;

public class TextSegment {
    private ArrayList<TextChar> chars = new ArrayList<>();
    private String text;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<TextChar> getChars() {
        return this.chars;
    }

    public String getText() {
        return this.text;
    }

    public void setChars(ArrayList<TextChar> chars) {
        this.chars = chars;
    }

    public void setText(String originString) {
        this.text = originString;
    }
}
