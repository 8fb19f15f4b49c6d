/*
 * A bottom sheet that lets the user pick an audio track, preview it, trim it and merge it into a
 * video. Audio comes from the system media picker, from OpenBottomFragment through onGetData, or
 * from a file already at appFolder found in onResume. Each source sets masterAudioFile and builds
 * an ExoPlayer whose first ready state sets the trim range. The crop button then runs two
 * VideoEditor jobs in a row, trim (type 3) and then mux (type 4), both reporting back to this
 * class. The shared nextAction field tells each callback which job it is hearing from. Callers
 * must supply the video through setFilePathFromSource and the length limit through setDuartion
 * before cropping, and the merged path reaches mMusicListener.
 */
package com.galrarix.challenge.fragments.videoEditor.music

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.VideoEditor
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import com.galrarix.challenge.fragments.videoEditor.utils.CommonMethods
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.github.guilhe.views.SeekBarRangedView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util

import java.io.File

/**
 * The sheet is both the callback target of the VideoEditor jobs it starts and the data passer that
 * OpenBottomFragment reports a chosen track to.
 */
class MusicFragment(var mMusicListener: MusicMergeSaveListener
) : RoundedBottomSheetDialogFragment(), VideoEditorCallback,
    OpenBottomFragment.OnDataPasser {
    private var TAG: String = MusicFragment::class.java.simpleName
    private var ePlayer: PlayerView? = null
    private var exoPlayer: SimpleExoPlayer? = null
    private var playWhenReady: Boolean? = false
    /**
     * Saved by releasePlayer and passed back to seekTo in initializePlayer, so a rebuilt player
     * resumes where the old one stopped.
     */
    private var currentWindow: Int = 0
    private var playbackPosition: Long = 0
    /**
     * Longest allowed trim in milliseconds, set only through setDuartion; it stays 0 until then,
     * and the crop check compares whole seconds against it.
     */
    private var seekToValue: Long = 0
    /**
     * Reset by releasePlayer so that the next player's first ready state sets up the trim range
     * again for its own track.
     */
    private var durationSet: Boolean = false
    private var playPause: Boolean = false
    /**
     * Current trim range in player milliseconds: moved by the range seek bar and reset to the full
     * track once the duration is known.
     */
    private var minSeekValue: Float = 0F
    private var maxSeekValue: Float = 0F
    /**
     * The untrimmed source track. It is played in the preview and is the input of the trim job.
     */
    private var masterAudioFile: File? = null
    /**
     * The video the trimmed audio is muxed into. It must be set before the trim job succeeds, or
     * muxVideoPlayer fails on it.
     */
    private var videoFile: File? = null
    /**
     * Output of the trim job, stored by onSuccess and used as the audio input of the mux job.
     */
    private var audioFile: File? = null
    private var root: String? = null
    /**
     * Holds the full path of SelectedAudio.mp3, not a folder; onViewCreated overwrites any value
     * set earlier through setAppFolder.
     */
    private var appFolder: String? = null
    // 1: trimming the selected audio, 2: muxing the trimmed audio into the video
    private var nextAction: Int = 1
    /**
     * Created in onViewCreated, so any path that shows or hides it needs the view to have been
     * created first.
     */
    private lateinit var dialog: ProgressDialogUtil

    /**
     * Receives the absolute path of the finished video once the mux job succeeds.
     */
    interface MusicMergeSaveListener {
        fun onMerged(path: String)

    }

    /** The system's re-creation (after a rotation): the sheet has lost its listener and video, so it closes. */
    constructor() : this(object : MusicMergeSaveListener { override fun onMerged(path: String) {} })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state is only present when the system rebuilds the fragment, so the sheet closes
        // at once.
        if (savedInstanceState != null) dismiss()
    }

    fun getRoot(): String? {
        return root
    }

    fun setRoot(root: String?) {
        this.root = root
    }

    fun getAppFolder(): String? {
        return appFolder
    }
    fun setAppFolder(appFolder: String?) {
        this.appFolder = appFolder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_music, container, false)
        ePlayer = view.findViewById(R.id.ePlayer)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 0 of getExternalFilesDirs is the primary external storage volume of the app.
        val moviesDir =
            ContextCompat.getExternalFilesDirs(
                requireActivity(), Environment.DIRECTORY_MOVIES)[0].absolutePath
        appFolder = moviesDir + "/" + "SelectedAudio.mp3"
        dialog = ProgressDialogUtil(requireActivity())

        requireView().findViewById<AppCompatImageView>(R.id.acivClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_selected_audio).setOnClickListener {
            // Both the label and the radio icon start the same flow: the permission request, then
            // the picker when permission is held.
            checkPermission(103, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivRadio).setOnClickListener {
            checkPermission(103, Manifest.permission.READ_EXTERNAL_STORAGE)
        }


        // The seek bar values are in the same milliseconds as the player duration that sets its
        // maximum.
        requireView().findViewById<SeekBarRangedView>(R.id.sbrvVideoTrim)?.setOnSeekBarRangedChangeListener(object : SeekBarRangedView.OnSeekBarRangedChangeListener{
            override fun onChanged(view: SeekBarRangedView, minValue: Float, maxValue: Float) {
                // Seeking only when the drag ends lets the preview start from the new range start
                // without seeking on every move.
                exoPlayer?.seekTo(minValue.toLong())
            }

            // While dragging, the range fields and time labels follow the thumbs. The crop job
            // reads the labels as its start and end times, so they must always match the range.
            override fun onChanging(view: SeekBarRangedView, minValue: Float, maxValue: Float) {
                minSeekValue = minValue
                maxSeekValue = maxValue
                requireView().findViewById<AppCompatTextView>(R.id.actvStartTime)?.text =
                    videoEditorUtils.secToTime(minValue.toLong())
                requireView().findViewById<AppCompatTextView>(R.id.actvEndTime)?.text =
                    videoEditorUtils.secToTime(maxValue.toLong())
            }
        })


        requireView().findViewById<TextView>(R.id.tvSelectedLibrary).setOnClickListener {
            // The current player is released before the library sheet opens. A track picked there
            // comes back through onGetData, which builds a new player.
            releasePlayer()
            val bottomSheetDialog =
                OpenBottomFragment(this)
            val bundle = Bundle()
            // OpenBottomFragment gets an empty bundle, as no arguments are passed to it.
            bottomSheetDialog.arguments = bundle
            bottomSheetDialog.show(fragmentManager!!, bottomSheetDialog.tag)
            // The library sheet cannot be dismissed by tapping outside or back, so the user must
            // leave it through its own controls.
            bottomSheetDialog.isCancelable = false
        }
        // Trim controls stay hidden until a track is chosen.
        setControls(false)


    }

    private fun checkPermission(requestCode: Int, vararg permissions: String) {
        // The fragment's own requestPermissions is used so the result returns to
        // onRequestPermissionsResult below.
        requestPermissions(permissions, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 103) {
            for (permission in permissions) {
                // Only permissions with no rationale to show are handled, which covers both
                // granted ones and ones denied for good; a permission that needs a rationale gets
                // no response here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permission
                    )
                ) {
                    val result = ContextCompat.checkSelfPermission(
                        requireActivity(),
                        permission!!
                    )
                    // When granted, the picker opens on external audio and is limited to audio and
                    // video MIME types; the result comes back under code 103.
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        var intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        )
                        intent.putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            arrayOf("audio/*", "video/*")
                        )
                        startActivityForResult(intent, 103)
                    } else {
                        // When not granted, the app's settings page opens so the user can allow
                        // access by hand. Its result code 300 has no branch in onActivityResult.
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts(
                            "package",
                            requireContext().getApplicationContext().packageName,
                            null
                        )
                        startActivityForResult(intent, 300)
                    }
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or settings screen changes nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        when (requestCode) {
            103 -> {
                if (data != null)
                    setFilePath(resultCode, data, 103)
            }
        }
    }

    private fun setFilePath(resultCode: Int, data: Intent, mode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                var filePath: String? = ""

                // The picked URI is mapped to a file path through the MediaStore DATA column of
                // the first row. A null cursor leaves the state unchanged, and any exception is
                // caught with no message.
                val uri:Uri = data.data!!
                val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
                val cursor: Cursor? = requireContext().contentResolver.query(
                    uri,
                    filePathColumn,
                    null,
                    null,
                    null)

                if (cursor != null) {
                    cursor.moveToFirst()
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    filePath = cursor.getString(columnIndex)
                    cursor.close()
                    if (mode == 103) {
                        masterAudioFile = File(filePath)
                        requireView().findViewById<TextView>(R.id.tv_selected_audio).text =
                            masterAudioFile!!.name.toString()
                        setControls(true)
                        // On API 23 and below a new player is always built. Above that, one is
                        // built only if none exists.
                        if (Util.SDK_INT <= 23 || exoPlayer == null) {
                            initializePlayer()
                        }
                    }

                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Toggles visibility between VISIBLE and INVISIBLE, not GONE, so the sheet keeps its layout
     * size either way.
     */
    private fun setControls(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
            requireView().findViewById<SeekBarRangedView>(R.id.sbrvVideoTrim).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.actvStartTime).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.actvEndTime).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.acbCrop).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.INVISIBLE
            requireView().findViewById<SeekBarRangedView>(R.id.sbrvVideoTrim).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.actvStartTime).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.actvEndTime).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatButton>(R.id.acbCrop).visibility = View.INVISIBLE
        }
    }

    private fun initializePlayer() {
        // The player does not start on its own. The listener waits for the first ready state to
        // read the duration.
        exoPlayer = SimpleExoPlayer.Builder(activity!!, DefaultRenderersFactory(activity!!))
            .setTrackSelector(DefaultTrackSelector()).setLoadControl(DefaultLoadControl()).build()
        ePlayer?.setPlayer(exoPlayer)
        exoPlayer?.setPlayWhenReady(false)
        exoPlayer?.addListener(playerListener)
        Log.e("bearer", "masterAudioFIle: $masterAudioFile")

        if (exoPlayer != null) {
            // Uri.fromFile needs masterAudioFile to be set. Every caller sets it first.
            val uri = Uri.fromFile(masterAudioFile)
            val mediaSource1: MediaSource? = videoEditorUtils.buildMediaSource(uri, "LOCAL")
            exoPlayer?.prepare(mediaSource1!!)
        }

        // Seeks to the start, then to the window and position saved by releasePlayer. For a new
        // track both are 0 unless a player was released before.
        exoPlayer?.seekTo(0)
        exoPlayer?.seekTo(currentWindow, playbackPosition)


        // The crop listener is set again each time a player is built and reads the range fields
        // when clicked.
        requireView().findViewById<AppCompatButton>(R.id.acbCrop)?.setOnClickListener {
            val trimDuration: Float = (maxSeekValue - minSeekValue)
            Log.v(TAG, "seekToValue: " + seekToValue / 1000)
            Log.v(TAG, "maxValue: $maxSeekValue")
            Log.v(TAG, "minValue: $minSeekValue")
            Log.v(TAG, "trimDuration: " + (trimDuration / 1000).toInt())
            val convertedSeekValue: String = CommonMethods.convertDuration(seekToValue)
            Log.v(TAG, "convertedSeekValue: $convertedSeekValue")

            // Both sides are cut to whole seconds. With seekToValue 15000, a range of 2000 to
            // 20000 gives 18 > 15 and shows the toast. A range of 0 to 15900 gives 15 > 15, which
            // is false, so the trim starts.
            if ((trimDuration / 1000).toInt() > (seekToValue / 1000).toInt()) {
                Log.e(TAG, "Please trim under")
                Toast.makeText(
                    activity,
                    "Please trim audio to/under ${(seekToValue / 1000).toInt()} seconds.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The dialog stays up through both trim and mux; only a final result, or a trim
                // failure, hides it.
                dialog.showProgressDialog("Applying...")
                val outputFile = videoEditorUtils.createAudioFile(requireContext())
                Log.v(TAG, "outputFile: ${outputFile.absolutePath}")
                // nextAction is set to 1 before the job starts so the callbacks handle the trim
                // step.
                nextAction = 1
                VideoEditor.with(requireContext())
                    .setType(3)
                    .setAudioFile(masterAudioFile!!)
                    .setOutputPath(outputFile.absolutePath)
                    .setStartTime(requireView().findViewById<AppCompatTextView>(R.id.actvStartTime)?.text.toString())
                    .setEndTime(requireView().findViewById<AppCompatTextView>(R.id.actvEndTime)?.text.toString())
                    .setCallback(this)
                    .main()
            }
        }
    }

    private fun releasePlayer() {
        if (exoPlayer != null) {
            // Position, window and play flag are saved before release so initializePlayer can
            // restore them.
            playbackPosition = exoPlayer!!.getCurrentPosition()
            currentWindow = exoPlayer!!.getCurrentWindowIndex()
            playWhenReady = exoPlayer!!.getPlayWhenReady()
            exoPlayer!!.release()
            exoPlayer = null
            // The next player will set up the trim range again on its first ready state.
            durationSet = false
        }
    }


    override fun onStop() {
        super.onStop()
        // On API 24 and above onStop also releases the player; onPause has already done so, and
        // releasePlayer does nothing without a player.
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the player on every pause. onResume builds it again only when the file at
        // appFolder exists.
        releasePlayer()
    }

    private val playerListener: Player.EventListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            super.onTracksChanged(trackGroups, trackSelections)
        }

        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Only a ready player that is not playing passes this check. Since each player starts
            // paused, its first ready state always gets here.
            if (playbackState == Player.STATE_READY && !playWhenReady) {
                if ((playbackState == Player.STATE_READY) && playWhenReady == true) {
                    playPause = true
                } else {
                    playPause = true
                }
                // Set up the trim range once the audio duration is known
                if (playbackState == Player.STATE_READY && !durationSet) {
                    durationSet = true
                    // The duration is in milliseconds; it becomes the seek bar maximum, the end
                    // label and maxSeekValue, so the default range covers the whole track.
                    val duration = exoPlayer?.duration

                    requireView().findViewById<SeekBarRangedView>(R.id.sbrvVideoTrim)
                        ?.setMaxValue(duration!!.toFloat())

                    requireView().findViewById<AppCompatTextView>(R.id.actvStartTime)?.text =
                        videoEditorUtils.secToTime(0)
                    requireView().findViewById<AppCompatTextView>(R.id.actvEndTime)?.text =
                        videoEditorUtils.secToTime(duration!!)

                    minSeekValue = 0F
                    maxSeekValue = duration!!.toFloat()

                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
        }

        override fun onPositionDiscontinuity(reason: Int) {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        override fun onSeekProcessed() {}
    }

    /**
     * Sets the limit the crop check uses; the value is compared as milliseconds.
     */
    fun setDuartion(duration: Long) {
        seekToValue = duration
    }

    /**
     * During the trim the crop button stays visible. During the mux the sheet closes and the
     * progress dialog is shown again.
     */
    override fun onProgress(progress: String) {
        Log.v(TAG, "onProgress()")
        if (nextAction == 1) {
            requireView().findViewById<AppCompatButton>(R.id.acbCrop)?.visibility = View.VISIBLE
        } else {
            dismiss()
            dialog.showProgressDialog("Applying...")
        }
    }

    /**
     * A trim result is kept as audioFile and starts the mux. A mux result closes the sheet and
     * passes the video path to the listener.
     */
    override fun onSuccess(convertedFile: File?, type: String) {
        Log.v(TAG, "onSuccess(): " + convertedFile!!.absoluteFile)
        if (nextAction == 1) {
            requireView().findViewById<AppCompatButton>(R.id.acbCrop)?.visibility = View.VISIBLE
            this.audioFile = convertedFile
            // The player is released before the mux starts, so the preview stops while the video
            // job runs.
            releasePlayer()
            muxVideoPlayer()
        } else {
            dismiss()
            dialog.hideProgressDialog()
            mMusicListener.onMerged(convertedFile.absolutePath)

        }

    }

    /**
     * A trim failure hides the dialog and leaves the sheet open for another try. A mux failure
     * closes the sheet as well.
     */
    override fun onFailure(error: Exception) {
        Log.v(TAG, "onFailure()")
        if (nextAction == 1){
            requireView().findViewById<AppCompatButton>(R.id.acbCrop)?.visibility = View.VISIBLE
            dialog.hideProgressDialog()
        }else {
            dismiss()
            dialog.hideProgressDialog()
        }
    }

    /**
     * Uses the same two paths as onFailure.
     */
    override fun onNotAvailable(error: Exception) {
        Log.v(TAG, "onNotAvailable()")
        if (nextAction == 1){
            requireView().findViewById<AppCompatButton>(R.id.acbCrop)?.visibility = View.VISIBLE
            dialog.hideProgressDialog()
        }else {
            dismiss()
            dialog.hideProgressDialog()
        }
    }

    /**
     * Finishing the trim step does not hide the dialog, since the mux step follows. Finishing the
     * mux closes the sheet and the dialog.
     */
    override fun onFinish() {
        Log.v(TAG, "onFinish()")
        if (nextAction == 1){
            requireView().findViewById<AppCompatButton>(R.id.acbCrop)?.visibility = View.VISIBLE
        }else {
            dismiss()
            dialog.hideProgressDialog()
        }
    }

    /**
     * The output goes to a new video file. Both videoFile and audioFile must be set at this point.
     */
    private fun muxVideoPlayer() {
        val outputFile = videoEditorUtils.createVideoFile(requireContext())
        Log.v(TAG, "outputFile: ${outputFile.absolutePath}")

        // Set before main() so that every callback from this job takes the mux branch.
        nextAction = 2
        VideoEditor.with(requireContext())
            .setType(4)
            .setFile(videoFile!!)
            .setAudioFile(audioFile!!)
            .setOutputPath(outputFile.path)
            .setCallback(this)
            .main()
    }

    /**
     * Must be called before a trim succeeds, since muxVideoPlayer reads videoFile at that point.
     */
    fun setFilePathFromSource(file: File) {
        videoFile = file
    }

    /**
     * Only filePath is used; the other values are just logged. The chosen name is shown on the
     * library label, not on the picker label.
     */
    override fun onGetData(
        songname: String,
        songId: String,
        url: String,
        filePath: String
    ) {
        Log.e("Recommended", "recommednd")
        Log.e("bearer", "data: $songname")
        Log.e("bearer", "data: $songId")
        Log.e("bearer", "data: $url")
        masterAudioFile = File(filePath)
        requireView().findViewById<TextView>(R.id.tvSelectedLibrary).text =
            masterAudioFile!!.name.toString()
        setControls(true)
        if (Util.SDK_INT <= 23 || exoPlayer == null) {
            initializePlayer()
        }
        Log.e("bearer", "file Path aac: $filePath")

    }

    override fun onResume() {
        super.onResume()
        // appFolder is set in onViewCreated, which runs before onResume. If the file is there, it
        // becomes the track, so it takes over from any earlier pick whenever the sheet resumes.
        if (File(appFolder!!).exists()) {
            masterAudioFile = File(appFolder!!)

            requireView().findViewById<TextView>(R.id.tvSelectedLibrary).text =
                masterAudioFile!!.name.toString()
            setControls(true)
            if (Util.SDK_INT <= 23 || exoPlayer == null) {
                initializePlayer()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start hides the trim controls; a path that picks or finds audio shows them again.
        setControls(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the file at appFolder so that a later instance does not load it in onResume. A
        // sheet closed as the system made it again had no view, so no appFolder.
        if (appFolder != null && File(appFolder!!).exists()) {
            File(appFolder!!).delete()
        }

    }
}
