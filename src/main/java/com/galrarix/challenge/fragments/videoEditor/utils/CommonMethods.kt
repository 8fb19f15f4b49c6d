/*
 * Formats milliseconds as zero-padded minutes and seconds and drops the rest; minutes never wrap,
 * so 3 723 000 ms gives 62:03.
 */
package com.galrarix.challenge.fragments.videoEditor.utils

import java.util.Locale

object CommonMethods {
    /** Milliseconds as mm:ss. */
    fun convertDuration(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
