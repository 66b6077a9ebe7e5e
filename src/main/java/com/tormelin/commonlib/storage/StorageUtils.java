package com.tormelin.commonlib.storage;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;

import java.io.File;

/**
 * The app's folder tree. Paths the app passes around are relative ("/download/12/3.txt"); they
 * resolve under the root: the app's external files folder, or its internal files folder when no
 * external storage is mounted. A write that needs more room than the root has goes to the internal
 * folder instead.
 */
public final class StorageUtils {
    /** A file path chosen for writing. */
    public static final class OutputFile {
        private final File file;

        OutputFile(File file) {
            this.file = file;
        }

        public String getPath() {
            return file.getAbsolutePath();
        }
    }

    private static final StorageUtils INSTANCE = new StorageUtils();
    private static String root;

    private StorageUtils() {
    }

    public static StorageUtils getInstance() {
        return INSTANCE;
    }

    public static void init() {
        root = null;
        new File(getRootPath()).mkdirs();
    }

    public static String getRootPath() {
        if (root == null) {
            Context c = AppContext.getContext();
            File dir = c.getExternalFilesDir(null);
            if (dir == null) dir = c.getFilesDir();
            root = dir.getAbsolutePath();
        }
        return root;
    }

    public static String getRootDir() {
        return getRootPath();
    }

    public static String getBasePath() {
        return getRootPath();
    }

    private static String under(String base, String path) {
        if (TextUtils.isEmpty(path)) return base;
        if (path.startsWith(base)) return path;
        return base + (path.startsWith("/") ? "" : "/") + path;
    }

    /** The absolute path of a relative path (an absolute one under the root is kept). */
    public static String getFullPath(String path) {
        return under(getRootPath(), path);
    }

    public static String getAbsolutePath(String path) {
        return getFullPath(path);
    }

    public static String getFilePath(String path) {
        return getFullPath(path);
    }

    public static String getStoragePath(String path) {
        return getFullPath(path);
    }

    public static String getDownloadPath(String path) {
        return getFullPath(path);
    }

    public static String resolvePath(String path) {
        return getFullPath(path);
    }

    /** The path below the root, starting with "/"; other paths are returned as given. */
    public static String getRelativePath(String path) {
        String r = getRootPath();
        return path != null && path.startsWith(r) ? path.substring(r.length()) : path;
    }

    /** A folder under the root, made if missing. */
    public static String getDirPath(String dir) {
        File f = new File(getFullPath(dir));
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static String getPath(String dir) {
        return getDirPath(dir);
    }

    public static File getDirectory(String dir) {
        return new File(getDirPath(dir));
    }

    /** The full path if the file exists there, else null. */
    public static String getReadablePath(String path) {
        String full = getFullPath(path);
        return new File(full).exists() ? full : null;
    }

    /** A path to write size bytes to, with its parent folders made. */
    public static OutputFile getWritableFile(String path, long size) {
        String base = getRootPath();
        if (size > 0 && new File(base).getUsableSpace() < size) {
            base = AppContext.getContext().getFilesDir().getAbsolutePath();
        }
        File f = new File(under(base, getRelativePath(path)));
        File parent = f.getParentFile();
        if (parent != null) parent.mkdirs();
        return new OutputFile(f);
    }

    public static OutputFile getFileEntry(String path, long size) {
        return getWritableFile(path, size);
    }

    public static String getWritablePath(String path) {
        return getWritableFile(path, 0).getPath();
    }

    public static String getWritablePath(String path, long size) {
        return getWritableFile(path, size).getPath();
    }

    public static String getLimitedPath(String path, long size) {
        return getWritableFile(path, size).getPath();
    }
}
