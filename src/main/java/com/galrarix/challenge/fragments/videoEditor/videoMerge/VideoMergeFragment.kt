/*
 * Lets the user pick two gallery videos, one per button, and joins them end to end with FFmpeg's
 * concat filter, passing the new file's path to the listener. Each pick returns through
 * onActivityResult, which stores a local path in its slot of picked and shows the file name on
 * that button. merge refuses to run until both slots are filled.
 */
package com.galrarix.challenge.fragments.videoEditor.videoMerge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.ToolSheetFragment
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import java.io.File

/**
 * Joins two videos picked from the gallery, one after the other (the second scaled to the
 * first's size; with sound when both have it).
 */
class VideoMergeFragment(private val listener: VideoMergeListener) :
    ToolSheetFragment("Merge videos", R.layout.fragment_video_merge) {
    private val picked = arrayOfNulls<String>(2)

    /** The system's re-creation; the sheet then closes (ToolSheetFragment.onCreate). */
    constructor() : this(object : VideoMergeListener { override fun onVideoMergeCompleted(file: String) {} })

    interface VideoMergeListener {
        fun onVideoMergeCompleted(file: String)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnFirstVideo).setOnClickListener { pick(0) }
        view.findViewById<Button>(R.id.btnSecondVideo).setOnClickListener { pick(1) }
        view.findViewById<Button>(R.id.btnMerge).setOnClickListener { merge() }
    }

    private fun pick(index: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        intent.type = "video/*"
        // Codes 301 and 302 tell the two picks apart; onActivityResult subtracts REQUEST_PICK to
        // get the slot back.
        startActivityForResult(intent, REQUEST_PICK + index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val index = requestCode - REQUEST_PICK
        val uri = data?.data
        // Cancelled picks, results without a uri and any other request code leave the slots as
        // they were.
        if (resultCode != Activity.RESULT_OK || uri == null || index !in 0..1) return
        picked[index] = localPath(uri, index)
        requireView().findViewById<Button>(if (index == 0) R.id.btnFirstVideo else R.id.btnSecondVideo).text =
            File(picked[index]!!).name
    }

    /** A file's own path, or a copy of the picked content in the cache. */
    private fun localPath(uri: Uri, index: Int): String {
        if (uri.scheme == "file") return uri.path!!
        // There is one cache file per slot, so a new pick for a slot overwrites its earlier copy
        // and the two slots never share a file.
        val copy = File(requireContext().cacheDir, "merge_$index.mp4")
        requireContext().contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.absolutePath
    }

    private fun merge() {
        val first = picked[0]
        val second = picked[1]
        if (first == null || second == null) {
            Toast.makeText(requireContext(), "Select two videos to merge", Toast.LENGTH_SHORT).show()
            return
        }
        // concat needs every segment to carry the same streams, so audio is joined only when both
        // clips have a track.
        val audio = videoEditorUtils.isVideoHaveAudioTrack(first) && videoEditorUtils.isVideoHaveAudioTrack(second)
        // scale2ref brings the second clip to the first's size, and setsar=1 gives both square
        // pixels, so the two video segments match for concat.
        val filter = "[1:v][0:v]scale2ref[b][a];[a]setsar=1[a1];[b]setsar=1[b1];" +
            if (audio) "[a1][0:a][b1][1:a]concat=n=2:v=1:a=1[v][out_a]" else "[a1][b1]concat=n=2:v=1:a=0[v]"
        // Filtered streams have to be mapped by label and their audio encoded, here to AAC.
        // Without audio only [v] is mapped, so the output is silent.
        val maps = if (audio) arrayOf("-map", "[v]", "-map", "[out_a]", "-c:a", "aac") else arrayOf("-map", "[v]")
        val output = videoEditorUtils.createVideoFile(requireContext())
        runEdit(arrayOf("-y", "-i", first, "-i", second, "-filter_complex", filter, *maps,
            "-c:v", "libx264", "-preset", "veryfast", output.absolutePath), output) { listener.onVideoMergeCompleted(it) }
    }

    companion object {
        private const val REQUEST_PICK = 301
    }
}
