/*
 * Shows a bottom sheet with a horizontal list of six speed labels, and turns the chosen speed into
 * a new video file on a background thread. Tapping done closes the sheet, shows a progress dialog
 * and calls the adapter's setPlayback; the speed and tempo strings reach this fragment through
 * processVideo, its adapter-listener override. processVideo reads masterFile and isHavingAudio, so
 * setFilePathFromSource must run first, and it uses mContext, which is set only once the view
 * exists. The editor's callbacks hide the dialog, and on success the output path goes to the
 * listener given at construction. The session manager's filter flag is cleared on close, on done
 * and on detach.
 */
package com.galrarix.challenge.fragments.videoEditor.playback_speed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.VideoEditor
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import com.galrarix.challenge.fragments.videoEditor.adapter.PlayBackSpeedAdapter
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.galrarix.challenge.utils.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

class PlaybackSpeedFragment(var mFileSaveListener: PlaybackSpeedFileSaveListener) :
    BottomSheetDialogFragment(), PlayBackSpeedAdapter.PlayBackSpeedListner {
    val TAG: String = PlaybackSpeedFragment::class.java.simpleName
    var masterFile: File? = null
    private lateinit var playbackSpeedAdapter: PlayBackSpeedAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Stays true until setFilePathFromSource probes the file, and is passed unchanged to
     * setIsHavingAudio.
     */
    var isHavingAudio: Boolean = true
    private val playbackSpeed = ArrayList<String>()
    /**
     * Null until onViewCreated; processVideo dereferences it with !!, so it must not run before
     * the view is created.
     */
    var mContext: Context? = null
    lateinit var dialog: ProgressDialogUtil
    lateinit var sessionManager: SessionManager

    /**
     * onfileProcessed receives the absolute path of the converted file, and it is called on the
     * main looper from onSuccess.
     */
    interface PlaybackSpeedFileSaveListener {
        fun onfileProcessed(file: String)
    }

    /** The system's re-creation (after a rotation): the sheet has lost its listener and file, so it closes. */
    constructor() : this(object : PlaybackSpeedFileSaveListener { override fun onfileProcessed(file: String) {} })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_playback_speed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog and sessionManager are lateinit and assigned only here, so the click handlers and
        // editor callbacks that use them depend on this step having run; onDetach checks
        // sessionManager for that reason.
        dialog = ProgressDialogUtil((requireActivity()))
        sessionManager = SessionManager((requireActivity()))
        linearLayoutManager = LinearLayoutManager(requireActivity().applicationContext)
        mContext = context
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rvPlaybackSpeed).layoutManager =
            linearLayoutManager
        playbackSpeed.add("0.25x")
        playbackSpeed.add("0.5x")
        playbackSpeed.add("0.75x")
        playbackSpeed.add("1.0x")
        playbackSpeed.add("1.25x")
        playbackSpeed.add("1.5x")
        // The adapter gets the label list and this fragment as its listener, which is how
        // processVideo is reached.
        playbackSpeedAdapter = PlayBackSpeedAdapter(requireActivity(), playbackSpeed, this)

        requireView().findViewById<RecyclerView>(R.id.rvPlaybackSpeed).adapter = playbackSpeedAdapter
        playbackSpeedAdapter.notifyDataSetChanged()
        requireView().findViewById<ImageView>(R.id.ivclose).setOnClickListener {
            sessionManager.setFilterSelected(false)
            this.dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivdone).setOnClickListener {
            sessionManager.setFilterSelected(false)
            this.dismiss()
            // The progress dialog outlives the sheet; it stays up until an editor callback or the
            // "0.0" branch in processVideo hides it.
            dialog.showProgressDialog("Applying...")
            playbackSpeedAdapter.setPlayback()
        }

    }

    fun setFilePathFromSource(file: File) {
        this.masterFile = file
        // The source is probed once here, so the worker thread reads only the stored flag.
        isHavingAudio = videoEditorUtils.isVideoHaveAudioTrack(file.absolutePath)
        Log.d(TAG, "isHavingAudio $isHavingAudio")
    }


    override fun processVideo(playbackSpeed: String, tempo: String) {
        Log.i(TAG, "playBackSpeed: $playbackSpeed tempo: $tempo")

        // The anonymous object is both the thread body and the editor callback, so
        // setCallback(this) hands the editor this same object, not the fragment.
        Thread(object : Runnable, VideoEditorCallback {
            override fun run() {
                // A speed of "0.0" means no speed was chosen, so no file is created; the dialog
                // goes and a prompt is shown on the main looper.
                if (playbackSpeed != "0.0") {
                    val outputFile = videoEditorUtils.createVideoFile(mContext!!)
                    Log.v(TAG, "outputFile: " + outputFile.absolutePath)

                    // masterFile!! throws on the worker thread if setFilePathFromSource was never
                    // called; the output path comes from createVideoFile.
                    VideoEditor.with(mContext!!)
                        .setType(5)
                        .setFile(masterFile!!)
                        .setOutputPath(outputFile.absolutePath)
                        .setIsHavingAudio(isHavingAudio)
                        .setSpeedTempo(playbackSpeed, tempo)
                        .setCallback(this)
                        .main()
                    // The sheet is dismissed once main() returns, and results still reach the
                    // caller through mFileSaveListener on the outer fragment.
                    this@PlaybackSpeedFragment.dismiss()
                } else {
                    Handler(Looper.getMainLooper()).post {
                        dialog.hideProgressDialog()
                        Toast.makeText(mContext, "Please select any speed", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Each progress report shows the same "Applying..." dialog again; the progress text is
            // only logged.
            override fun onProgress(progress: String) {
                dialog.showProgressDialog("Applying...")
                Log.d(TAG, "onProgress() $progress")
            }

            override fun onSuccess(convertedFile: File?, type: String) {
                dialog.hideProgressDialog()
                Log.d(TAG, "onSuccess()")
                // Only the listener call is posted to the main looper, and a null convertedFile
                // throws there through the !!.
                Handler(Looper.getMainLooper()).post { mFileSaveListener.onfileProcessed(convertedFile!!.absolutePath) }
            }

            override fun onFailure(error: Exception) {
                dialog.hideProgressDialog()
                Log.d(TAG, "onFailure() ${error.localizedMessage}")
                // Failure adds a long toast built with mContext after the dialog is hidden.
                Toast.makeText(mContext, "Video processing failed", Toast.LENGTH_LONG).show()
            }

            // onNotAvailable and onFinish only hide the dialog and log.
            override fun onNotAvailable(error: Exception) {
                dialog.hideProgressDialog()
                Log.d(TAG, "onNotAvailable() ${error.message}")
            }

            override fun onFinish() {
                dialog.hideProgressDialog()
                Log.d(TAG, "onFinish()")
            }

        }).start()
    }


    /**
     * Detach clears the filter flag too, so it is reset however the sheet goes away (a sheet closed
     * as the system made it again had no view, so no session manager).
     */
    override fun onDetach() {
        super.onDetach()
        if (::sessionManager.isInitialized) sessionManager.setFilterSelected(false)
    }
}
