// Stand-in for Tencent Matrix, the APM library (not served here): reads small system files such as /proc entries.
package com.tencent.matrix.util;

import java.io.BufferedReader;
import java.io.FileReader;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The file's text (lines joined with '\n'), or "" when it cannot be read. */
    public static String getStringFromFile(String filePath) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }
}
