/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer-Android 2.6.1, not served here): holds no
 * frames, only the size of the still placeholder.
 */
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private boolean cleared;

    public SVGAVideoEntity(double width, double height) {
        this.videoSize = new SVGARect(0, 0, width, height);
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public void clear() {
        cleared = true;
    }

    public boolean isCleared() {
        return cleared;
    }
}
