package app.menu;

import android.graphics.drawable.Drawable;

/** One entry of a menu: what it shows (title, picture), what it does (action, data) and its order. */
public interface MenuItemInfo {
    boolean isNoPic();

    Drawable getPicture();

    void setPicture(Drawable pic);

    String getPicUrl();

    String getTitle();

    String getData();

    String getExtra();

    int getAction();

    int getCategory();

    /** Lower comes first. */
    int getPriority();
}
