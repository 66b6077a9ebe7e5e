// Stand-in for Tencent Matrix, the APM library (not served here): trace file helpers: the ANR trace path, reading and deleting files, and the
// free/total internal storage.
package com.tencent.matrix.trace.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.matrix.util.DeviceUtil;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static String getAnrFilePath(Context context) {
        File dir = new File(context.getFilesDir(), "matrix_trace");
        dir.mkdirs();
        return new File(dir, "anr_trace.txt").getAbsolutePath();
    }

    public static String readFileByLines(String path) {
        return path == null ? "" : DeviceUtil.getStringFromFile(path);
    }

    public static void deleteFileIfExists(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** Appends "sdFree=<MB>|sdTotal=<MB>|" for internal storage. */
    public static void getInternalSdSize(StringBuilder sb) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            sb.append("sdFree=").append(stat.getAvailableBytes() >> 20).append("|")
                    .append("sdTotal=").append(stat.getTotalBytes() >> 20).append("|");
        } catch (Throwable ignored) {
        }
    }
}
