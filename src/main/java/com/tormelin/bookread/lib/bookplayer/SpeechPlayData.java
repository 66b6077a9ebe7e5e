package com.tormelin.bookread.lib.bookplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The text the listen mode hands to the engine: the page's text from the reading position on, cut
 * into sentences, each remembering where it stands on the page so the spoken one can be marked.
 */
public class SpeechPlayData {
    private final StringBuilder text = new StringBuilder();
    /** Per sentence: its start in text, its length, its offset on the page. */
    private final List<int[]> sentences = new ArrayList<>();

    /** Empties the buffer for the next fill. */
    public void prepare() {
        text.setLength(0);
        sentences.clear();
    }

    /** Adds a paragraph's text that begins at pageOffset, one sentence per closing mark. */
    public void append(String para, int pageOffset) {
        int from = 0;
        for (int i = 0; i < para.length(); i++) {
            if ("。！？.!?；;\n".indexOf(para.charAt(i)) >= 0 || i == para.length() - 1) {
                sentences.add(new int[]{text.length() + from, i + 1 - from, pageOffset + from});
                from = i + 1;
            }
        }
        text.append(para);
    }

    public String getText() {
        return text.toString();
    }

    public boolean isEmpty() {
        return firstSentence(0) == -1;
    }

    /**
     * The sentence that holds the point percent (0..100) into the text; -1 when the text is empty
     * or, unless nearest, when the point is past the last sentence.
     */
    public int indexOfOffset(int percent, boolean nearest) {
        int pos = text.length() * percent / 100;
        for (int i = 0; i < sentences.size(); i++) {
            int[] s = sentences.get(i);
            if (pos >= s[0] && pos < s[0] + s[1]) return i;
        }
        return nearest && !sentences.isEmpty() ? sentences.size() - 1 : -1;
    }

    /** The first sentence from index on that has something to speak (not only blanks and marks). */
    public int firstSentence(int index) {
        for (int i = Math.max(index, 0); i < sentences.size(); i++) {
            int[] s = sentences.get(i);
            for (int c = s[0]; c < s[0] + s[1]; c++) {
                if (Character.isLetterOrDigit(text.charAt(c))) return i;
            }
        }
        return -1;
    }

    public int sentenceOffset(int index) {
        return sentences.get(index)[2];
    }

    public int sentenceLength(int index) {
        return sentences.get(index)[1];
    }
}
