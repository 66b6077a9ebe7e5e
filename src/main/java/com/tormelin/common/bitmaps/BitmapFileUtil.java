/*
 * Static file helpers for image files; copy streams the bytes from source to destination in 8 KB
 * chunks.
 */
package com.tormelin.common.bitmaps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for downloaded images.
 */
public final class BitmapFileUtil {
    private BitmapFileUtil() {
    }

    /** Copies src to dst (creating dst's folder); false when the copy fails. */
    public static boolean copy(File src, File dst) {
        File parent = dst.getParentFile();
        // If mkdirs fails, opening the output throws, and copy returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The try-with-resources closes both streams on success and on failure.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
