/*
 * Logs the FFmpeg return code under the editor's tag and closes the editor's progress dialog. A
 * toast is shown only while the fragment still has a context.
 */
package com.galrarix.challenge.fragments

import android.util.Log
import android.widget.Toast

/** On the main thread after a failed FFmpeg run: hides the progress and says so. */
class FFmpegResultRunnable(private val returnCode: Int, private val fragment: VideoEditorFragment) : Runnable {
    override fun run() {
        Log.e(fragment.TAG, "FFmpeg failed with rc=$returnCode")
        fragment.progressDialogUtil.hideProgressDialog()
        fragment.context?.let { Toast.makeText(it, "Video editing failed.", Toast.LENGTH_SHORT).show() }
    }
}
