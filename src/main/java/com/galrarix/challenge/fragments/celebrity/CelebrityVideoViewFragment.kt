/*
 * Shows a recorded video as a paused preview with a play/pause toggle, then lets the user open an
 * upload panel whose actions navigate onward with the video's uri, its path and a status. The
 * caller tag is read in onCreateView, before onViewCreated uses it to relabel the panel for
 * K-series callers and before the goLive click uses it to pick a destination. initVideo reads the
 * rest of the arguments and wires the VideoView, and setClick attaches the listeners. append
 * filters clip paths by their metadata and size, joins their tracks with mp4parser into
 * FACEOFF/output.mp4 and then hands that file to Merge_withAudio.
 */
package com.galrarix.challenge.fragments.celebrity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import com.coremedia.iso.boxes.Container
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.audiomerge.AudioVideoMerger
import com.galrarix.challenge.videotrimmer.utils.UIThreadUtil
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack

import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList

class CelebrityVideoViewFragment : BaseFragment() {
    var isCompressed: Boolean = false
    /**
     * Caller tag taken from the arguments. It selects the goLive label and which screen goLive
     * opens.
     */
    private var fromFragment: String = ""
    /**
     * Assigned in initVideo, so reading it before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    var uri: String = ""
    var strPath: String = ""
    var strPath1: String = ""
    var audioPath: String = ""
    /**
     * Clip paths that append considers for joining. initVideo adds strPath here.
     */
    var videopaths: ArrayList<String> = ArrayList()

    var songPath: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The string template turns a missing argument into the text "null", so this field never
        // holds Kotlin null.
        fromFragment = "${requireArguments().getString("fromFragment")}"
        return inflater.inflate(R.layout.fragment_video_view_celeb, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both K-series callers reach their screens only through goLive, so schedule is hidden and
        // goLive is relabelled.
        if (fromFragment == "CelebKseriesFragment" || fromFragment == "KseriesVideosFragment") {
            requireView().findViewById<TextView>(R.id.goLive).text = "Uplaod"
            requireView().findViewById<TextView>(R.id.schedule).visibility = View.GONE
        }
        initVideo()
        setClick()
    }


    private fun initVideo() {
        // Fixed working folder on external storage, shared with append and Merge_withAudio.
        val root = Environment.getExternalStorageDirectory().toString()
        val mVideoPath = "$root/FACEOFF/"
        progressDialog = ProgressDialog(requireContext())
        progressDialog.setCancelable(false)
        progressDialog.setMessage("0%   Preparing")
        uri = "${requireArguments().getString("uri")}"
        strPath = "${requireArguments().getString("strPath")}"
        // audioPath is always SelectedAudio.aac in FACEOFF. The audioPath argument goes into
        // songPath instead, and here it is only logged.
        audioPath = "$mVideoPath" + "SelectedAudio.aac"
        songPath = "${requireArguments().getString("audioPath")}"
        Log.e(
            "bearer",
            "video_path: " + strPath
        )
        Log.e("bearer", "audio_path: " + audioPath)
        Log.e("bearer", "song_path: " + songPath)
        videopaths.add(strPath)
        requireView().findViewById<VideoView>(R.id.videoView1).setVideoURI(Uri.parse(strPath))
        // Start, seek and pause so the first frame is shown as a preview
        requireView().findViewById<VideoView>(R.id.videoView1).start()
        requireView().findViewById<VideoView>(R.id.videoView1).seekTo(1)
        requireView().findViewById<VideoView>(R.id.videoView1).pause()

        // Resetting the icon on completion keeps it in step with the toggle, which checks
        // isPlaying rather than the icon.
        requireView().findViewById<VideoView>(R.id.videoView1)
            .setOnCompletionListener {
                requireView().findViewById<ImageView>(R.id.playClick)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_play_vector))
            }
    }

    private fun setClick() {

        // The decision comes from the VideoView's own isPlaying state, so the icon always shows
        // the action the next tap will take.
        requireView().findViewById<ImageView>(R.id.playClick).setOnClickListener {
            if (requireView().findViewById<VideoView>(R.id.videoView1).isPlaying) {
                requireView().findViewById<VideoView>(R.id.videoView1).pause()
                requireView().findViewById<ImageView>(R.id.playClick)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_play_vector))
            } else {
                requireView().findViewById<VideoView>(R.id.videoView1).start()
                requireView().findViewById<ImageView>(R.id.playClick)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_pause_vector))
            }
        }
        // Next stops playback and swaps itself for the options panel. optionClose below swaps them
        // back.
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {

            requireView().findViewById<VideoView>(R.id.videoView1).pause()
            requireView().findViewById<ImageView>(R.id.playClick)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_play_vector))

            requireView().findViewById<ConstraintLayout>(R.id.optionsUpload).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.btnNext).visibility = View.GONE

        }
        requireView().findViewById<ImageView>(R.id.optionClose).setOnClickListener {

            requireView().findViewById<ConstraintLayout>(R.id.optionsUpload).visibility =
                View.GONE
            requireView().findViewById<Button>(R.id.btnNext).visibility = View.VISIBLE

        }
        // Scheduling sends status "Upcoming", while goLive sends "Active" to the same terms screen
        // for other callers.
        requireView().findViewById<TextView>(R.id.schedule).setOnClickListener {

            val bundle = Bundle()
            bundle.putString("uri", uri)
            bundle.putString("strPath", strPath)
            bundle.putString("status", "Upcoming")
            getNavController().navigate(R.id.navigation_celebrity_set_terms, bundle)
        }
        requireView().findViewById<TextView>(R.id.goLive).setOnClickListener {

            val bundle = Bundle()
            bundle.putString("uri", uri)
            bundle.putString("strPath", strPath)
            bundle.putString("status", "Active")
            if (fromFragment == "CelebKseriesFragment") {
                getNavController().navigate(R.id.nav_create_k_series, bundle)
            } else if (fromFragment == "KseriesVideosFragment") {
                // putAll runs after the three puts, so same-named keys in the original arguments,
                // such as uri and strPath, replace the values just set.
                bundle.putAll(requireArguments())
                getNavController().navigate(R.id.nav_add_k_series_video, bundle)
            } else
                getNavController().navigate(R.id.navigation_celebrity_set_terms, bundle)
        }
    }

    // Joins the valid video clips into a single output file, then merges it with the audio
    private fun append(): Boolean {
        val progressDialog = ProgressDialog(activity)
        Thread(Runnable {
            UIThreadUtil.runOnUiThread {
            }
            val videoAppender = ArrayList<String>()

            // A path is kept only if the file exists, its metadata reports a video stream and it
            // is larger than 3000 bytes. For example, a 2500-byte clip with video is dropped. A
            // metadata read that throws is logged and the path is skipped.
            for (i in 0 until videopaths.size) {
                val file = File(videopaths[i])
                if (file.exists()) {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(context, Uri.fromFile(file))
                        val hasVideo =
                            retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)

                        if ("yes" == hasVideo && file.length() > 3000) {
                            Log.d("resp", videopaths[i])
                            videoAppender.add(videopaths[i])
                        }
                    } catch (e: java.lang.Exception) {
                        Log.d("bearer", "Video view exc: $e")
                    }
                }
            }
            try {
                // One parsed Movie per kept path, in the same order, so the joined output follows
                // the order of videopaths.
                val inMovies = arrayOfNulls<Movie>(videoAppender.size)
                for (i in videoAppender.indices) {
                    inMovies[i] = MovieCreator.build(videoAppender[i])
                }

                val videoTracks: MutableList<Track> = LinkedList()
                val audioTracks: MutableList<Track> = LinkedList()

                // Tracks are grouped by handler type. Handlers other than "soun" and "vide" are
                // left out of the result.
                for (m in inMovies) {
                    for (t in m!!.tracks) {
                        if ("soun" == t.handler) {
                            audioTracks.add(t)
                        }
                        if ("vide" == t.handler) {
                            videoTracks.add(t)
                        }
                    }
                }

                val result = Movie()

                // AppendTrack plays the given tracks back to back in list order. A type with no
                // tracks is left out, so clips without sound give a video-only file.
                if (audioTracks.size > 0) {
                    val audioTracksArrays = audioTracks
                    result.addTrack(AppendTrack(*audioTracksArrays.toTypedArray()))
                }
                if (videoTracks.size > 0) {
                    val videoTracksArray = videoTracks
                    result.addTrack(AppendTrack(*videoTracksArray.toTypedArray()))
                }

                // Builds the whole MP4 box tree in memory before anything is written.
                val out: Container = DefaultMp4Builder().build(result)
                val root = Environment.getExternalStorageDirectory().toString()
                val mVideoPath = root + "/FACEOFF/"
                var path: String
                // The joined clip goes to FACEOFF/output.mp4, the exact file Merge_withAudio reads
                // as its video input.
                path = if (audioPath != null)
                    mVideoPath + "output.mp4"
                else {
                    strPath
                }

                // FileOutputStream truncates any earlier output.mp4, and the channel is closed
                // before the merge begins.
                val fc = FileOutputStream(File(path)).channel
                out.writeContainer(fc)
                fc.close()

                // The dialog dismissal and the merge call are posted to the UI thread, and they
                // happen only after the file has been fully written.
                UIThreadUtil.runOnUiThread {
                    progressDialog.dismiss()
                    if (audioPath != null) {
                        Merge_withAudio()
                    } else {
                        Log.e("bearer", "null")
                    }
                }
            } catch (e: Exception) {
            }
        }).start()
        return true
    }

    /**
     * Combines SelectedAudio.aac with FACEOFF/output.mp4 into FACEOFF/output2.mp4. It depends on
     * append having written output.mp4 first.
     */
    fun Merge_withAudio() {

        val root = Environment.getExternalStorageDirectory().toString()
        val mVideoPath = root + "/FACEOFF/"
        AudioVideoMerger(requireActivity()).doInBackground(
            audioPath,
            mVideoPath + "output.mp4",
            mVideoPath + "output2.mp4"
        )
    }


}
