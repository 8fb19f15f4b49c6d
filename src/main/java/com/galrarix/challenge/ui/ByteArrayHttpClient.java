/*
 * Makes blocking GET calls through one shared OkHttp client and turns every kind of failure into a
 * logged null.
 */
package com.galrarix.challenge.ui;

import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL's whole body into memory for GifDataDownloader.
 */
public class ByteArrayHttpClient {
    private static final String TAG = "ByteArrayHttpClient";
    /**
     * Shared by every call, so requests reuse one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The body's bytes, or null when the request fails or the server answers with an error.
     */
    public static byte[] get(String url) {
        // execute() blocks the calling thread, and Android throws NetworkOnMainThreadException on
        // the main thread. try-with-resources closes the response on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "GET " + url + " answered " + response.code());
                return null;
            }
            // bytes() buffers the entire body in memory.
            return response.body().bytes();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "GET " + url + " failed", e);
            return null;
        }
    }
}
