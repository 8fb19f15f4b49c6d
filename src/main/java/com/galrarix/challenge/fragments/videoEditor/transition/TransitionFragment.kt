/*
 * Offers three fades from and to black. The chosen one becomes a -vf filter that re-encodes the
 * clip given to setFilePathFromSource, and runEdit passes the new path to the listener.
 */
package com.galrarix.challenge.fragments.videoEditor.transition

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.ToolSheetFragment
import com.galrarix.challenge.fragments.videoEditor.adapter.OptionAdapter
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import java.io.File
import java.util.Locale

/** Fades from and to black at the clip's start or end (one second each). */
class TransitionFragment(private val listener: TransitionSaveListener) : ToolSheetFragment("Transitions") {
    /**
     * Read with !! in apply, so it has to be set before a fade is tapped.
     */
    private var videoFile: File? = null

    /** The system's re-creation; the sheet then closes (ToolSheetFragment.onCreate). */
    constructor() : this(object : TransitionSaveListener { override fun onFileSaved(file: String) {} })

    interface TransitionSaveListener {
        fun onFileSaved(file: String)
    }

    fun setFilePathFromSource(file: File) {
        videoFile = file
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // apply matches these labels as strings; any label other than the first two gets both
        // fades.
        list.adapter = OptionAdapter(requireContext(), arrayListOf("Fade in", "Fade out", "Fade in and out")) { apply(it) }
    }

    private fun apply(transition: String) {
        val file = videoFile!!
        // Start of the one-second fade out in seconds, from a duration in milliseconds. A 5400 ms
        // clip gives 4.4, and a clip under one second gives 0 rather than a negative start.
        val end = (videoEditorUtils.getVideoDuration(requireContext(), file) / 1000.0 - 1).coerceAtLeast(0.0)
        val fadeIn = "fade=t=in:st=0:d=1"
        // Locale.US keeps a decimal point, as in 4.40; a decimal comma would be read as the
        // separator between filters in the chain.
        val fadeOut = String.format(Locale.US, "fade=t=out:st=%.2f:d=1", end)
        val filter = when (transition) {
            "Fade in" -> fadeIn
            "Fade out" -> fadeOut
            else -> "$fadeIn,$fadeOut"
        }
        val output = videoEditorUtils.createVideoFile(requireContext())
        runEdit(arrayOf("-y", "-i", file.absolutePath, "-vf", filter, "-c:v", "libx264", "-preset", "veryfast",
            "-c:a", "copy", output.absolutePath), output) { listener.onFileSaved(it) }
    }
}
