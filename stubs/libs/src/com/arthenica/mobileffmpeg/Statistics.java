// Stand-in for mobile-ffmpeg (not served here): progress read from the program's status lines.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int videoFrameNumber;
    private final long size;
    private final int time;
    private final double bitrate;

    public Statistics(long executionId, int videoFrameNumber, long size, int time, double bitrate) {
        this.executionId = executionId;
        this.videoFrameNumber = videoFrameNumber;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
    }

    public long getExecutionId() {
        return executionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public long getSize() {
        return size;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }

    public double getBitrate() {
        return bitrate;
    }
}
