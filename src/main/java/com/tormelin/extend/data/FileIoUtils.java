/*
 * Reads and writes whole files as byte arrays. The path-based methods reject null or empty input
 * before building a File. Writes replace an existing file by deleting and recreating it, and the
 * async variant runs the same write on the NetExecutors executor. Exceptions are caught and not
 * rethrown: a failed read returns null and a failed write deletes the file.
 */
package com.tormelin.extend.data;

import android.text.TextUtils;

import com.tormelin.net.utils.NetExecutors;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileIoUtils {
    public static void saveBytesAsync(byte[] bytes, String path) {
        // Null or empty arrays and empty paths return at once, so no task is queued.
        if (bytes == null || bytes.length <= 0 || TextUtils.isEmpty(path)) {
            return;
        }
        writeBytesAsync(bytes, new File(path));
    }

    public static byte[] readBytesFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return readBytes(new File(path));
    }

    public static void writeBytesToPath(byte[] bytes, String path) {
        if (bytes == null || bytes.length <= 0 || TextUtils.isEmpty(path)) {
            return;
        }
        writeBytes(bytes, new File(path));
    }

    /**
     * Returns the whole content, or null if the file is null, missing or the read fails. An
     * existing empty file gives an empty array, because the loop stops on the first read.
     */
    public static byte[] readBytes(File file) {
        byte[] byteArray = null;
        if (file != null && file.exists()) {
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                byte[] buffer = new byte[2048];
                while (true) {
                    // Copies in chunks of 2048 bytes until read returns -1 at the end of the
                    // stream. For example, a 5000-byte file takes reads of 2048, 2048 and 904
                    // bytes.
                    int read = bufferedInputStream.read(buffer, 0, 2048);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                }
                // The flush must come before toByteArray, because the buffered stream may still
                // hold the last chunk. Without it the result would come back short.
                bufferedOutputStream.flush();
                byteArray = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // The streams are closed in finally, whether the copy succeeded or not, and a
                // failure while closing is ignored.
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
        return byteArray;
    }

    /**
     * Unlike writeBytesToPath, this accepts an empty array and produces an empty file.
     */
    public static void writeBytes(byte[] bytes, File file) {
        if (bytes == null || file == null) {
            return;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // An existing file is deleted first so the new content replaces it completely. A new
            // file gets its parent directories created first.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.write(bytes, 0, bytes.length);
            bufferedOutputStream.flush();
        } catch (Exception e) {
            e.getMessage();
            // drop a partially written file
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Returns at once and writes later on the NetExecutors executor. The array is used as passed,
     * so the caller must not change it before the write has run.
     */
    public static void writeBytesAsync(final byte[] bytes, final File file) {
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileIoUtils.writeBytes(bytes, file);
            }
        });
    }
}
