package com.tormelin.bookread.setting;

/** A font the reader can choose, by its name. */
public class FontOption {
    public String name;
}
