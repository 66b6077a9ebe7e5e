/*
 * Serializable chapter watermark: an image watermark string and a word watermark made of text at a
 * position.
 */
package com.tormelin.content.response;

import java.io.Serializable;

public class WaterMark implements Serializable {
    public int chapterId;
    public String imgWterMark;
    public WaterMark.WordWaterMark wordWaterMark;

    public static class WordWaterMark implements Serializable {
        public int pos;
        public String words;
    }
}
