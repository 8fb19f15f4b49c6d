// Stand-in for mobile-ffmpeg's Config (not served here): return codes, and the log and
// statistics callbacks fed from the ffmpeg program's output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.regex.Pattern;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    /** A status line, such as "frame=  25 fps=0.0 q=-1.0 size= 256kB time=00:00:01.00 ...". */
    private static final Pattern PROGRESS = Pattern.compile("size=\\s*\\S+\\s+time=\\S+");
    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback != null) callback.apply(new LogMessage(line));
    }

    static void statistics(String line) {
        StatisticsCallback callback = statisticsCallback;
        // Status lines found in the printed output trigger the callback with an empty Statistics;
        // mobile-ffmpeg fills it with the frame, time, size and bitrate it measures.
        if (callback != null && PROGRESS.matcher(line).find()) callback.apply(new Statistics());
    }
}
