package com.tormelin.bookread.setting;

import android.graphics.Color;

/**
 * A reading background scheme: a background picture (path) or a plain colour, its thumbnail,
 * the text colour on it, and whether it is a day (light) scheme. Bought schemes are stored as
 * JSON, so the fields are public and there is a no-argument constructor.
 */
public class SchemeConfig {
    private static final int DARK_TEXT = Color.parseColor("#333333");

    public String path;
    public String thumbPath;
    public int thumbResource;
    public int textColor;
    public int bgCoverColor;
    public boolean isDayMode = true;

    public SchemeConfig() {
    }

    /** A built-in picture scheme. */
    public SchemeConfig(String path, int thumbResource, int textColor, int bgCoverColor) {
        this.path = path;
        this.thumbResource = thumbResource;
        this.textColor = textColor;
        this.bgCoverColor = bgCoverColor;
    }

    /** A built-in light colour scheme with dark text. */
    public SchemeConfig(int thumbResource, int bgCoverColor) {
        this.thumbResource = thumbResource;
        this.textColor = DARK_TEXT;
        this.bgCoverColor = bgCoverColor;
    }

    /** A bought scheme, its picture downloaded to path. */
    public SchemeConfig(String path, String thumbPath, int textColor, int bgCoverColor, boolean isDayMode) {
        this.path = path;
        this.thumbPath = thumbPath;
        this.textColor = textColor;
        this.bgCoverColor = bgCoverColor;
        this.isDayMode = isDayMode;
    }
}
