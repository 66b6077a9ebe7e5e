package com.tormelin.bookread.text.menu;

/** One entry of the reader's bottom menu. */
public class MenuItemData {
    public enum ItemType {
        CONTENT, DAYANDNIGHT, SETTING, LISTEN, COMMENT
    }

    public ItemType type;
    public String title;
    public int iconResId;
    public boolean enabled = true;
    /** A count or note shown beside the title; null for none. */
    public String comment;
}
