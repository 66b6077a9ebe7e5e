package com.tormelin.common;

import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a downloaded chapter ZIP (one text entry) next to it, as the ".txt" that
 * ChapterLoader.findCachedFile looks for: "/download/12/c1.zip" gives "/download/12/c1.txt". The path
 * is absolute, or relative to the storage root.
 */
final class ChapterUnzipper {

    private ChapterUnzipper() {
    }

    /** The absolute path of the extracted text; throws when the archive holds no file entry. */
    static String unzip(String zipPath, String chapterName) throws IOException {
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            zipFile = new File(StorageUtils.getFullPath(zipPath));
        }
        String name = zipFile.getName();
        File txtFile = new File(zipFile.getParentFile(), name.substring(0, name.length() - ".zip".length()) + ".txt");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry = zip.getNextEntry();
            while (entry != null && entry.isDirectory()) {
                entry = zip.getNextEntry();
            }
            if (entry == null) {
                throw new IOException("no text in chapter archive " + chapterName + ": " + zipFile);
            }
            copy(zip, txtFile);
        }
        return txtFile.getAbsolutePath();
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                os.write(buf, 0, n);
            }
        }
    }
}
