package com.tormelin.bookread.setting;

/** A picture in the image picker's grid: its file path and whether it is the chosen one. */
public class ImageItem {
    private final String path;
    private boolean selected;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
