// Stand-in for mobile-ffmpeg (not served here): the end of an asynchronous command.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
