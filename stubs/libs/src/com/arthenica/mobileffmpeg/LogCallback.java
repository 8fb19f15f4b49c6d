// Stand-in for mobile-ffmpeg (not served here): a line of the program's output.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
