// Stand-in for PRDownloader (not served here): see PRDownloader. One download: its listeners, and
// start, which runs it and returns its id.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** A download here runs to its end, so it never pauses. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** A download here runs to its end, so it is never cancelled. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        // Each call gets the next number from a counter, so the same download started twice gets
        // two ids; PRDownloader derives the id from the url, folder and file name instead, so
        // those give the same id.
        int id = ids.incrementAndGet();
        PRDownloader.setStatus(id, Status.RUNNING);
        if (onStartOrResumeListener != null) main.post(onStartOrResumeListener::onStartOrResume);
        new Thread(() -> {
            Error error = null;
            try (Response response = PRDownloader.client().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    error = new Error(true, null);
                } else {
                    long total = response.body().contentLength();
                    file.getParentFile().mkdirs();
                    // This stub writes straight into the target file, so a failed transfer can
                    // leave a partial file there; PRDownloader writes to a temporary file and
                    // renames it when the download completes.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (onProgressListener != null) {
                                Progress progress = new Progress(done, total);
                                main.post(() -> onProgressListener.onProgress(progress));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                error = new Error(false, e);
            }
            Error result = error;
            PRDownloader.setStatus(id, result == null ? Status.COMPLETED : Status.FAILED);
            main.post(() -> {
                if (result == null) listener.onDownloadComplete();
                else listener.onError(result);
            });
        }).start();
        return id;
    }
}
