// Stand-in for Fetch2 (not served here): real downloads over HTTP, handed on to OkHttp, as many
// at once as the configuration allows. Listeners hear of each download on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Fetch {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration configuration) {
        executor = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit));
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Stops taking downloads; those already running finish. */
    public void close() {
        executor.shutdown();
    }

    private static class State implements Download {
        final int id;
        final int progress;
        final Error error;

        State(int id, int progress, Error error) {
            this.id = id;
            this.progress = progress;
            this.error = error;
        }

        public int getId() { return id; }
        public int getProgress() { return progress; }
        public Error getError() { return error; }
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private void report(Event event) {
        main.post(() -> {
            for (FetchListener l : listeners) event.send(l);
        });
    }

    public Fetch enqueue(Request request, Func<Request> onEnqueued, Func<Error> onFailed) {
        if (HttpUrl.parse(request.getUrl()) == null) {
            main.post(() -> { if (onFailed != null) onFailed.call(Error.REQUEST_NOT_SUCCESSFUL); });
            return this;
        }
        int id = request.getId();
        main.post(() -> { if (onEnqueued != null) onEnqueued.call(request); });
        report(l -> l.onAdded(new State(id, 0, Error.NONE)));
        report(l -> l.onQueued(new State(id, 0, Error.NONE), false));
        // Downloads run in submission order; the request's priority and network type are never
        // read, where Fetch2 orders its queue by priority and holds a download until an allowed
        // network is up.
        executor.execute(() -> download(request, id));
        return this;
    }

    private void download(Request request, int id) {
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) http.header(h.getKey(), h.getValue());
        try (Response response = client.newCall(http.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                fail(id, Error.REQUEST_NOT_SUCCESSFUL, new Exception("HTTP " + response.code()));
                return;
            }
            long total = response.body().contentLength();
            report(l -> l.onStarted(new State(id, 0, Error.NONE), Collections.<DownloadBlock>emptyList(), 1));
            long done = 0;
            long started = System.currentTimeMillis();
            File file = new File(request.getFile());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // The file is always rewritten from its first byte; Fetch2 records each download in
            // its database and can resume a partial file.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done < total) progress(id, done, total, started);
                }
            }
            // 100 percent is reported once the whole file is written
            progress(id, done, done, started);
            report(l -> l.onCompleted(new State(id, 100, Error.NONE)));
        } catch (Exception e) {
            fail(id, Error.CONNECTION_FAILED, e);
        }
    }

    private void progress(int id, long done, long total, long started) {
        int percent = total > 0 ? (int) (done * 100 / total) : -1;
        long elapsed = Math.max(1, System.currentTimeMillis() - started);
        long perSecond = done * 1000 / elapsed;
        long eta = total > 0 && perSecond > 0 ? (total - done) * 1000 / perSecond : -1;
        report(l -> l.onProgress(new State(id, percent, Error.NONE), eta, perSecond));
    }

    private void fail(int id, Error error, Throwable throwable) {
        report(l -> l.onError(new State(id, -1, error), error, throwable));
    }
}
