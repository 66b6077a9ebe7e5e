package files;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File chores: delete, touch, copy to a stream or from a content uri. */
public final class FileHelper {
    private FileHelper() {
    }

    /** Deletes a file, or a folder with everything in it; true if it is gone. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) for (File c : children) delete(c);
        return file.delete();
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** Sets the file's modification time to now. */
    public static boolean touch(File file) {
        return file.setLastModified(System.currentTimeMillis());
    }

    /** Copies the file into the stream and closes it; false if either side fails. */
    public static boolean copyFileToStream(String path, OutputStream out) {
        try (InputStream in = new FileInputStream(path)) {
            copy(in, out);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Copies what the uri holds into the file; false if it cannot be read or written. */
    public static boolean copyUriToFile(Context context, Uri uri, String path) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            if (in == null) return false;
            copy(in, out);
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        out.flush();
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
