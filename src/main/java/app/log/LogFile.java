/*
 * Appends stack traces of throwables to a log file under the storage root and starts the file over
 * once it grows past the size cap; message logging does nothing.
 */
package app.log;

import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class LogFile {

    private static final String LOG_DIR = "changdutest/";

    private static final String LOG_FILE_NAME = "log.txt";

    private static final int MAX_LOG_SIZE = 240 * 1000;

    private static File getLogFile() {
        File dir = new File(StorageUtils.getInstance().getRootPath(), LOG_DIR);
        // Returns null when the directory is missing and cannot be created; mkdir makes only one
        // level, so the root path must already exist.
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }

        File logFile = new File(dir, LOG_FILE_NAME);
        // Deleting an oversized file lets the next append begin a fresh one; 240 * 1000 is a cap
        // of 240,000 bytes.
        if (logFile.exists() && logFile.length() > MAX_LOG_SIZE) {
            logFile.delete();
        }
        return logFile;
    }

    public static void logThrowable(Throwable e) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        // Append mode keeps earlier entries, the extra newline leaves a blank line after each
        // trace, and a write failure goes to LogUtils instead of being thrown.
        try (PrintStream out = new PrintStream(new FileOutputStream(file, true))) {
            e.printStackTrace(out);
            out.print('\n');
        } catch (Throwable e1) {
            LogUtils.error(e1);
        }
    }

    public static void logMessage(String str) {
        // Message logging is disabled.
    }
}
