/*
 * The events an edit reports; VideoEditor.execute uses every method except onNotAvailable.
 */
package com.galrarix.challenge.fragments.videoEditor

import java.io.File

/**
 * Reports an edit: onProgress while it runs, then onSuccess with the output file and its kind
 * ("video" or "audio"), onFailure when the command fails, onFinish when it is cancelled.
 */
interface VideoEditorCallback {
    fun onProgress(progress: String)
    fun onSuccess(convertedFile: File?, type: String)
    fun onFailure(error: Exception)
    /**
     * ToolSheetFragment handles this by hiding its progress dialog.
     */
    fun onNotAvailable(error: Exception)
    fun onFinish()
}
