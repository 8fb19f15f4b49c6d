// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here): downloads a URL
// into a file, handing the transfer on to OkHttp on a background thread and reporting start,
// progress, completion or error on the main thread.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class PRDownloader {
    private static OkHttpClient client = new OkHttpClient();
    static final Map<Integer, Status> statuses = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    /**
     * The context is ignored in this stub, while PRDownloader also uses it to set up its own
     * state.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
        client = new OkHttpClient.Builder()
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        Status status = statuses.get(downloadId);
        return status == null ? Status.UNKNOWN : status;
    }

    /** The client the downloads use (for DownloadRequest). */
    public static OkHttpClient client() {
        return client;
    }

    /** Records a download's state (for DownloadRequest). */
    public static void setStatus(int downloadId, Status status) {
        statuses.put(downloadId, status);
    }
}
