// Stand-in for mobile-ffmpeg (not served here): hands each command's arguments on to the
// machine's ffmpeg program (Debian's package), so the edits really happen. executeAsync runs the
// command on a background thread and calls back on the main thread, as the library does.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final AtomicLong executionIds = new AtomicLong(3000);

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-hide_banner");
        command.add("-nostdin");
        for (String a : arguments) command.add(a);
        StringBuilder output = new StringBuilder();
        try {
            // Starts the machine's ffmpeg as a separate process, with -hide_banner and -nostdin
            // put before the arguments, unlike mobile-ffmpeg, which runs ffmpeg inside the app
            // through its native library; output lines still reach Config.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    Config.log(line);
                    Config.statistics(line);
                }
            }
            int rc = process.waitFor();
            Config.setLastCommandOutput(output.toString());
            return rc;
        } catch (Exception e) {
            Config.setLastCommandOutput(output + String.valueOf(e));
            return 1;
        }
    }

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = executionIds.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            int rc = execute(arguments);
            if (callback != null) main.post(() -> callback.apply(id, rc));
        });
        return id;
    }

    public static long executeAsync(String[] arguments) {
        return executeAsync(arguments, null);
    }
}
