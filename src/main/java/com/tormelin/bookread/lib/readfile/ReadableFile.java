package com.tormelin.bookread.lib.readfile;

/** A text source read paragraph by paragraph; the location is a byte offset in the chapter. */
public interface ReadableFile {
    long getLocation();
}
