/*
 * Samples CPU usage and scheduling values for the running process and the device from /proc/stat,
 * /proc/<pid>/stat and the output of top, and returns them as strings or numbers. getCpuRate picks
 * the source by SDK level: from Android O it runs top through getCpuDataByTop, which locates the
 * CPU column with getCPUIndex; below that getCPUData appends raw tick counts to a caller's
 * StringBuilder. getCPURateInfo reads /proc/stat twice and turns the change in busy and total
 * ticks into a fraction, using extractValues and sumValues.
 */
package com.tencent.matrix.trace.util;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.util.DeviceUtil;
import com.tencent.matrix.util.MatrixLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Splits on runs of whitespace and drops the first token, the line label, so "cpu 1 2 3" gives
     * {"1","2","3"}.
     */
    public static String[] extractValues(String cpuTimeLine) {
        final String[] cpuInfoArray = cpuTimeLine.split("\\s+");
        final String[] valuesArray = new String[cpuInfoArray.length - 1];
        System.arraycopy(cpuInfoArray, 1,
                valuesArray, 0,
                cpuInfoArray.length - 1);
        return valuesArray;
    }

    /**
     * Appends "cpuTime=<device ticks>|appTime=<process ticks>|" to sb, which is the only output
     * since the return value is 0f on every path; any failure leaves sb unchanged because the
     * append is the last step.
     */
    private static float getCPUData(StringBuilder sb) {
        try {
            final RandomAccessFile procStatFile = new RandomAccessFile(
                    "/proc/stat", "r");
            final RandomAccessFile appStatFile = new RandomAccessFile("/proc/"
                    + android.os.Process.myPid() + "/stat", "r");

            final String procStatString = procStatFile.readLine();
            final String appStatString = appStatFile.readLine();
            procStatFile.close();
            appStatFile.close();
            // The aggregate line starts with "cpu" and two spaces, so a single-space split leaves
            // an empty token at index 1 and the counters begin at index 2.
            final String[] procStats = procStatString.split(" ");
            final String[] appStats = appStatString.split(" ");

            // Indexes 2 to 8 are the first seven counters in /proc/stat order, user through
            // softirq, idle included.
            final long procUseTime = Long.parseLong(procStats[2])
                    + Long.parseLong(procStats[3]) + Long.parseLong(procStats[4])
                    + Long.parseLong(procStats[5]) + Long.parseLong(procStats[6])
                    + Long.parseLong(procStats[7]) + Long.parseLong(procStats[8]);

            // Indexes 13 and 14 are the utime and stime fields of the process stat line, in clock
            // ticks.
            final long appUseTime = Long.parseLong(appStats[13])
                    + Long.parseLong(appStats[14]);

            sb.append("cpuTime=").append(procUseTime).append("|").append("appTime=").append(appUseTime).append("|");

        } catch (Throwable igone) {
        }
        return 0f;
    }

    /**
     * Case-sensitive: for "PID USER PR NI VIRT RES SHR S %CPU" it returns 8, and -1 when no token
     * contains "CPU".
     */
    private static int getCPUIndex(String cpuLine) {
        if (cpuLine.contains("CPU")) {
            final String[] titles = cpuLine.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String getCPURateInfo() {
        long[] statsArray = new long[2];
        long[] idleArray = new long[2];

        // Matches only the aggregate line with exactly ten counters; a per-core line such as "cpu0
        // ..." fails because a digit, not whitespace, follows "cpu".
        Pattern p = Pattern.compile("^cpu\\s+(\\d+\\s+){9}\\d+$",
                Pattern.MULTILINE);
        // Pass 0 takes the first sample and pass 1 the second; usage comes from the difference.
        for (int i = 0; i < 2; i++) {
            statsArray[i] = 0;
            idleArray[i] = 0;
            BufferedReader bufReader = null;
            try {
                FileReader fileReader = new FileReader("/proc/stat");
                bufReader = new BufferedReader(fileReader, 8192);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    if (line.toLowerCase().startsWith("cpu")) {
                        // Extract the CPU values from the line.
                        Matcher m = p.matcher(line);
                        while (m.find()) {
                            String values = m.group();
                            String[] cpuValues = extractValues(values);
                            statsArray[i] = sumValues(cpuValues);
                            // The index of 'idle' is 4 (starting from 1):
                            idleArray[i] = Long.parseLong(cpuValues[3]);
                        }
                    }
                    // In the first pass each line read is followed by a 100 ms sleep, which spaces
                    // the two samples apart.
                    if (i == 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ignore) {
                            ignore.printStackTrace();
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        float cpuUsage = 0.0f;
        // Result is a fraction, not a percent: totals 1000 then 1100 with idle 800 then 860 give
        // busy 200 then 240, so 40 / 100 = 0.4; if the total did not grow it stays 0.0.
        if (statsArray[1] > statsArray[0]) {
            cpuUsage = ((float) (statsArray[1] - idleArray[1]
                    - (statsArray[0] - idleArray[0])) / (float) (statsArray[1] - statsArray[0]));
        }
        return String.valueOf(cpuUsage);
    }

    /**
     * Returns fields 1, 13 and 14 of the line starting with this pid, the parenthesised command
     * name, utime and stime, joined by underscores; every line read is logged, and "" comes back
     * when nothing qualifies or reading fails.
     */
    public static String getCpuData() {
        final String statFile = "/proc/" + android.os.Process.myPid() + "/stat";

        BufferedReader bufReader = null;
        String line;
        try {
            bufReader = new BufferedReader(new FileReader(statFile), 8192);

            while ((line = bufReader.readLine()) != null) {
                MatrixLog.i("Matrix.Utils", line);
                if (!TextUtils.isEmpty(line) && line.startsWith(String.valueOf(android.os.Process.myPid()))) {
                    String[] splitArray = line.split(" ");
                    if (splitArray != null && splitArray.length > 14) {
                        return splitArray[1] + "_" + splitArray[13] + "_" + splitArray[14];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * The header line fixes the CPU column; the first later row starting with this pid gives that
     * value without its %, divided by the core count, so 12.0% on 8 cores yields 1.5. Failure or
     * no matching row returns 0, and the process is destroyed either way.
     */
    public static float getCpuDataByTop() {
        Process p = null;
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{"sh", "-c", "top -n 1"});
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            int cpuIndex = -1;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                int tempIndex = getCPUIndex(line);
                if (tempIndex != -1) {
                    cpuIndex = tempIndex;
                    continue;
                }
                if (line.startsWith(String.valueOf(android.os.Process.myPid())) && cpuIndex != -1) {
                    String[] param = line.split("\\s+");
                    if (param.length <= cpuIndex) {
                        continue;
                    }
                    String cpu = param[cpuIndex];
                    if (cpu.endsWith("%")) {
                        cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                    }
                    float rate = Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors();
                    return rate;
                }
            }
        } catch (Throwable throwable) {
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return 0;
    }

    /**
     * From Android O the result is "cpuRate=<per-core percent>%|"; below it is the pair from
     * getCPUData, or "" if that read failed.
     */
    public static String getCpuRate() {
        StringBuilder lastBuf = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            float rate = getCpuDataByTop();
            lastBuf.append("cpuRate=").append(rate).append("%|");
        } else {
            getCPUData(lastBuf);
        }
        return lastBuf.toString();
    }

    /**
     * Returns {priority, nice} from fields 17 and 18; with fewer than 19 fields it is
     * {Integer.MIN_VALUE, Integer.MAX_VALUE}, and on an exception nice is Integer.MAX_VALUE while
     * priority keeps any value already parsed.
     */
    public static int[] getProcessPriority(int pid) {
        String line = null;
        int priority = Integer.MIN_VALUE;
        int nice = Integer.MAX_VALUE;
        String filePath = String.format("/proc/%s/stat", pid);
        try {
            line = DeviceUtil.getStringFromFile(filePath).trim();
            String items[] = line.split(" ");
            if (items.length >= 19) {
                priority = Integer.parseInt(items[17].trim());
                nice = Integer.parseInt(items[18].trim());
            }
        } catch (Exception e) {
            return new int[]{priority, Integer.MAX_VALUE};
        }
        return new int[]{priority, nice};
    }

    /**
     * Each value is parsed as a long, and the running sum is a long.
     */
    public static Long sumValues(String[] array) {
        // An empty array gives 0; a non-numeric token throws NumberFormatException.
        Long sum = Long.valueOf(0);
        for (String cpuTime : array) {
            sum += Long.parseLong(cpuTime);
        }
        return sum;
    }

    /**
     * A new formatter per call, using the default locale and time zone.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("[yy-MM-dd HH:mm:ss]").format(new Date(time));
    }

    public static boolean isEmpty(String str){
        return str == null || str.equals("");
    }
}
