package com.tormelin.content.compress;

import java.util.ArrayList;

/**
 * An archive a book comes in (zip, rar ...): what it holds, and its entries copied out to the
 * temp folder for the reader.
 */
public abstract class CompressFile {
    protected final String path;

    public CompressFile(String path) {
        this.path = path;
    }

    /** Copies the named entry to the temp folder; its temp path, or null. */
    public abstract String extractToTemp(String filePath, boolean overLoad);

    public abstract ArrayList<String> listEntryNames();

    public abstract ArrayList<String> listTextEntries();

    public abstract ArrayList<String> listImageEntries();
}
