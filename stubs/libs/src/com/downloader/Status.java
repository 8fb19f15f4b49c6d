// Stand-in for PRDownloader (not served here): see PRDownloader.
package com.downloader;

public enum Status {
    /**
     * This stub has fewer states than PRDownloader's enum, which also has QUEUED, PAUSED and
     * CANCELLED.
     */
    RUNNING, COMPLETED, FAILED, UNKNOWN
}
