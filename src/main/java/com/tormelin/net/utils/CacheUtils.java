package com.tormelin.net.utils;

import java.io.File;

/** File preparation for downloads. */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Makes the parent folder of filePath. Unless keepExisting (a resumable download), an old
     * file at that path is deleted first.
     */
    public static void prepareFile(String filePath, boolean keepExisting) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!keepExisting && file.exists()) {
            file.delete();
        }
    }
}
