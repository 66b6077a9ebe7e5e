package com.tormelin.share;

/** One platform on the board: its icon, title, colours, and whether it was the last one used. */
public class ShareItem {
    public int platform;
    public int iconRes;
    public int titleRes;
    public int backgroundRes;
    public int textColorRes;
    public int minWidth;
    public boolean lastUsed;
}
