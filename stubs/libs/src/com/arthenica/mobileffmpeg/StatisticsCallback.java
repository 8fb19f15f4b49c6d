// Stand-in for mobile-ffmpeg (not served here): progress of a running command.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
