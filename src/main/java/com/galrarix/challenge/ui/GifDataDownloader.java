/*
 * Fetches the bytes at the first URL parameter on a background thread; any further parameters are
 * ignored, and a null URL or an out-of-memory error during the fetch gives a null result rather
 * than a crash.
 */
package com.galrarix.challenge.ui;

import android.os.AsyncTask;
import android.util.Log;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]> {
    private static final String TAG = "GifDataDownloader";

    @Override
    protected byte[] doInBackground(String... params) {
        String url = params[0];
        if (url == null) {
            return null;
        }
        try {
            return ByteArrayHttpClient.get(url);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "GifDecode OOM: " + url, e);
            return null;
        }
    }
}
