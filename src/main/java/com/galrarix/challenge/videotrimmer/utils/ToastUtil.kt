/*
 * Shows a long toast and silently skips a null context, so callers need no null check.
 */
package com.galrarix.challenge.videotrimmer.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun longShow(context: Context?, text: String?) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
