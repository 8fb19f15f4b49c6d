// Stand-in for mobile-ffmpeg's Config (not served here): return codes, and the log and
// statistics callbacks fed from the ffmpeg program's output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static final Pattern PROGRESS = Pattern.compile(
            "frame=\\s*(\\d+).*?size=\\s*(\\d+)\\w*B.*?time=(\\d+):(\\d+):(\\d+)\\.(\\d+).*?bitrate=\\s*([\\d.]+|N/A)");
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
        if (callback != null) callback.apply(new LogMessage(0, Log.INFO, line));
    }

    static void statistics(String line) {
        StatisticsCallback callback = statisticsCallback;
        Matcher m = PROGRESS.matcher(line);
        if (callback == null || !m.find()) return;
        int time = ((Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4))) * 60 + Integer.parseInt(m.group(5))) * 1000
                + Integer.parseInt((m.group(6) + "00").substring(0, 3));
        double bitrate = m.group(7).equals("N/A") ? 0 : Double.parseDouble(m.group(7));
        callback.apply(new Statistics(0, Integer.parseInt(m.group(1)), Long.parseLong(m.group(2)) * 1024, time, bitrate));
    }
}
