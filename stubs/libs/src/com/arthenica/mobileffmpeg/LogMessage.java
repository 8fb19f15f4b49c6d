// Stand-in for mobile-ffmpeg (not served here): one line of output.
package com.arthenica.mobileffmpeg;

public class LogMessage {
    /**
     * Only the text is kept; mobile-ffmpeg's also carries the execution id and level.
     */
    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
