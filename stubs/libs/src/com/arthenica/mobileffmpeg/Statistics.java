// Stand-in for mobile-ffmpeg (not served here): one progress report, sent for each of the
// program's status lines; the app's callbacks read nothing from it.
package com.arthenica.mobileffmpeg;

/**
 * No fields here, unlike mobile-ffmpeg's Statistics.
 */
public class Statistics {
}
