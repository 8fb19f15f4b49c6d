// Stand-in for PRDownloader (not served here): see PRDownloader.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
