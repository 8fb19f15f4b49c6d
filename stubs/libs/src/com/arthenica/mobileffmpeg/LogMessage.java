// Stand-in for mobile-ffmpeg (not served here): one line of output and its level.
package com.arthenica.mobileffmpeg;

public class LogMessage {
    private final long executionId;
    private final int level;
    private final String text;

    public LogMessage(long executionId, int level, String text) {
        this.executionId = executionId;
        this.level = level;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }
}
