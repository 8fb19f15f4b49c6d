// Stand-in for PRDownloader (not served here): see PRDownloader. Bytes written so far of the total
// (-1 when the server names no length).
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
