/*
 * Offers the colour filters of FILTERS as a horizontal row of choices. A tap re-encodes the clip
 * set by setVideoPath through that filter into a new file, and runEdit passes the new file's path
 * to the listener. setVideoPath has to run before any tap, because videoPath is used unchanged as
 * the FFmpeg input.
 */
package com.galrarix.challenge.fragments.videoEditor.filters

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.ToolSheetFragment
import com.galrarix.challenge.fragments.videoEditor.adapter.OptionAdapter
import com.galrarix.challenge.fragments.videoEditor.interfaces.FilterListener
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils

/** Colour filters: a tap renders the video through the filter and hands on the new file. */
class FilterFragment(private val listener: onSavedVideoListener) : ToolSheetFragment("Filters"), FilterListener {
    private var videoPath = ""

    /** The system's re-creation; the sheet then closes (ToolSheetFragment.onCreate). */
    constructor() : this(object : onSavedVideoListener { override fun onSaved(filterFilePath: String) {} })

    interface onSavedVideoListener {
        fun onSaved(filterFilePath: String)
    }

    fun setVideoPath(path: String) {
        videoPath = path
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // The labels are the keys of FILTERS in insertion order, since the map is linked:
        // Grayscale, Sepia, Invert, Vignette.
        list.adapter = OptionAdapter(requireContext(), ArrayList(FILTERS.keys)) { selectedFilter(it) }
    }

    override fun selectedFilter(filter: String) {
        val output = videoEditorUtils.createVideoFile(requireContext())
        // getValue maps the tapped label back to its -vf expression. -y lets FFmpeg write over the
        // freshly created output file, and the audio is copied as it is.
        runEdit(arrayOf("-y", "-i", videoPath, "-vf", FILTERS.getValue(filter), "-c:v", "libx264", "-preset", "veryfast",
            "-c:a", "copy", output.absolutePath), output) { listener.onSaved(it) }
    }

    companion object {
        val FILTERS = linkedMapOf(
            "Grayscale" to "hue=s=0",
            "Sepia" to "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131",
            "Invert" to "negate",
            "Vignette" to "vignette=PI/4"
        )
    }
}
