package com.tormelin.bookread.setting;

/** A font the reader can choose, by its name. */
public class FontOption {
    public String name;
    /** The font file is on the device ("local" fonts ship with the app). */
    public boolean downloaded;
    /** -1 once there is nothing to download. */
    public int downloadState;
    public String source;
}
