// Stand-in for Amplify's S3 storage plugin (aws-storage-s3, not served here): files go to the
// backend replacement's files/{name} (a PUT, through OkHttp) at BaseApplication.getBaseUrl(),
// the key's "/" written as "_"; getUrl gives that address with an expiry query, as a signed
// URL has. Results arrive on the main thread. Only uploads and their URLs are kept.
package com.amplifyframework.storage.s3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StoragePlugin;
import com.amplifyframework.storage.operation.StorageDownloadFileOperation;
import com.amplifyframework.storage.operation.StorageGetUrlOperation;
import com.amplifyframework.storage.operation.StorageListOperation;
import com.amplifyframework.storage.operation.StorageRemoveOperation;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageGetUrlOptions;
import com.amplifyframework.storage.options.StorageListOptions;
import com.amplifyframework.storage.options.StorageRemoveOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.options.StorageUploadInputStreamOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;
import com.galrarix.challenge.network.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class AWSS3StoragePlugin extends StoragePlugin<OkHttpClient> {
    private static final long URL_EXPIRY_SECONDS = 7 * 24 * 3600;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public String getPluginKey() {
        return "awsS3StoragePlugin";
    }

    /**
     * Ignores the configuration, unlike Amplify's plugin, which reads the bucket and region from
     * it and fails when they are absent.
     */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) {
    }

    /**
     * Gives the OkHttpClient, where Amplify's plugin gives its S3 client.
     */
    @Override
    public OkHttpClient getEscapeHatch() {
        return client;
    }

    @Override
    public String getVersion() {
        return "1.37.2";
    }

    private static String address(String key) {
        return BaseApplication.getBaseUrl() + "files/" + key.replace('/', '_');
    }

    private static class Upload extends StorageUploadFileOperation<String> {
        private final Runnable work;

        Upload(String key, Runnable work) {
            super(key);
            this.work = work;
        }

        @Override public void start() { work.run(); }
        /**
         * Pause, resume and cancel do nothing here, so an upload cannot be stopped once started;
         * Amplify's operations act on the running transfer.
         */
        @Override public void pause() { }
        @Override public void resume() { }
        @Override public void cancel() { }
    }

    /**
     * The options are ignored and progress is reported once, at completion, while Amplify applies
     * the access level, content type and metadata and reports progress during the transfer.
     */
    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
            Consumer<StorageTransferProgress> onProgress, Consumer<StorageUploadFileResult> onSuccess,
            Consumer<StorageException> onError) {
        Upload upload = new Upload(key, () -> executor.execute(() -> {
            try {
                RequestBody body = RequestBody.create(local, MediaType.parse("application/octet-stream"));
                try (Response response = client.newCall(new Request.Builder().url(address(key)).put(body).build()).execute()) {
                    if (!response.isSuccessful()) throw new Exception("HTTP " + response.code());
                }
                long size = local.length();
                main.post(() -> {
                    onProgress.accept(new StorageTransferProgress(size, size));
                    onSuccess.accept(StorageUploadFileResult.fromKey(key));
                });
            } catch (Exception e) {
                main.post(() -> onError.accept(new StorageException("Upload of " + key + " failed", e, "Check the file and the connection.")));
            }
        }));
        upload.start();
        return upload;
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
            Consumer<StorageUploadFileResult> onSuccess, Consumer<StorageException> onError) {
        return uploadFile(key, local, options, progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local,
            Consumer<StorageUploadFileResult> onSuccess, Consumer<StorageException> onError) {
        return uploadFile(key, local, StorageUploadFileOptions.defaultInstance(), onSuccess, onError);
    }

    /**
     * The options are ignored, the URL is not signed, and null comes back where Amplify returns an
     * operation.
     */
    @Override
    public StorageGetUrlOperation<?> getUrl(String key, StorageGetUrlOptions options,
            Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        main.post(() -> {
            try {
                long expires = System.currentTimeMillis() / 1000 + URL_EXPIRY_SECONDS;
                onSuccess.accept(StorageGetUrlResult.fromUrl(new URL(address(key) + "?expires=" + expires)));
            } catch (Exception e) {
                onError.accept(new StorageException("No URL for " + key, e, "Check the key."));
            }
        });
        return null;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, Consumer<StorageGetUrlResult> onSuccess,
            Consumer<StorageException> onError) {
        return getUrl(key, StorageGetUrlOptions.defaultInstance(), onSuccess, onError);
    }

    // Not kept by this stand-in: downloads, stream uploads, removal and listing end in onError.

    private static void unsupported(Consumer<StorageException> onError) {
        onError.accept(new StorageException("Not supported by this storage stand-in", "Use uploadFile and getUrl."));
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local,
            Consumer<StorageDownloadFileResult> onSuccess, Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
            Consumer<StorageDownloadFileResult> onSuccess, Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
            Consumer<StorageTransferProgress> onProgress, Consumer<StorageDownloadFileResult> onSuccess,
            Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
            Consumer<StorageUploadInputStreamResult> onSuccess, Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
            StorageUploadInputStreamOptions options, Consumer<StorageUploadInputStreamResult> onSuccess,
            Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
            StorageUploadInputStreamOptions options, Consumer<StorageTransferProgress> onProgress,
            Consumer<StorageUploadInputStreamResult> onSuccess, Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, Consumer<StorageRemoveResult> onSuccess,
            Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, StorageRemoveOptions options,
            Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageListOperation<?> list(String path, Consumer<StorageListResult> onSuccess,
            Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }

    @Override
    public StorageListOperation<?> list(String path, StorageListOptions options,
            Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        unsupported(onError);
        return null;
    }
}
