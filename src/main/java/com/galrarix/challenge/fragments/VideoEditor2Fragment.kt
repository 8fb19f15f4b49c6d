/*
 * Runs a video editing screen. It plays the current clip in a looping ExoPlayer and lays a
 * PhotoEditor canvas over it, sized from the clip's frame dimensions. It also opens sheets for
 * music, filters, speed and stickers, plus a text dialog. strPath is the shared working file: the
 * filter, speed and music callbacks replace it and rebuild the player, and trim navigates away
 * with it. Next sends the file to preview as it is, compresses it first with FFmpeg when it
 * reaches 15000 KiB, or, after text or a sticker was added, saves the canvas as a PNG and burns it
 * into the video before the same size check. FFmpeg runs off the main thread and navigation is
 * posted back to it.
 */
package com.galrarix.challenge.fragments

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.PropertiesBSFragment
import com.galrarix.challenge.fragments.videoEditor.StickerBSFragment
import com.galrarix.challenge.fragments.videoEditor.TextEditorDialogFragment
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import com.galrarix.challenge.fragments.videoEditor.filters.FilterFragment
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment
import com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditor
import com.galrarix.challenge.fragments.videoEditor.photoeditor.SaveSettings
import com.galrarix.challenge.fragments.videoEditor.photoeditor.TextStyleBuilder
import com.galrarix.challenge.fragments.videoEditor.playback_speed.PlaybackSpeedFragment
import com.galrarix.challenge.fragments.videoEditor.utils.DimensionData
import com.galrarix.challenge.fragments.videoEditor.utils.Utils
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Implements the listener interfaces of each editing sheet, so their results come back to this
 * fragment.
 */
class VideoEditor2Fragment : BaseFragment(), View.OnClickListener, FilterFragment.onSavedVideoListener,
        PlaybackSpeedFragment.PlaybackSpeedFileSaveListener, StickerBSFragment.StickerListener,
        PropertiesBSFragment.Properties, MusicFragment.MusicMergeSaveListener {

    /**
     * Path of the working video. It is played, edited and handed on, and it is reassigned by
     * onSaved, onfileProcessed, onMerged and after a successful overlay or compression, so later
     * steps use the newest output.
     */
    var strPath = ""
    /**
     * Passed on unchanged to the trimmer and preview destinations.
     */
    private var uri = ""
    var playerView: PlayerView? = null
    var exoPlayer: SimpleExoPlayer? = null
    /**
     * Name of the origin screen from the arguments; forwarded to later destinations and compared
     * in getExactFragment.
     */
    private var from_fragment = ""
    lateinit var mPhotoEditor: PhotoEditor
    /**
     * Path of the PNG written by saveImage; used as the second FFmpeg input in applayWaterMark.
     */
    private var imagePath1 = ""
    private var TAG = "VideoEditor2"
    private lateinit var mStickerBSFragment: StickerBSFragment
    private lateinit var newCommand: Array<String>
    var cmd: Array<String>? = null
    var fFmpeg: FFmpeg? = null
    private lateinit var exeCmd: ArrayList<String>
    private var progressDialog: ProgressDialog? = null
    /**
     * Frame size of the video after the 90/270 swap in onViewCreated; it sizes the canvas and is
     * also the overlay scale in the FFmpeg filter.
     */
    private var DRAW_CANVASW = 0
    private var DRAW_CANVASH = 0
    private var originalDisplayHeight = 0
    private var originalDisplayWidth = 0
    /**
     * Canvas size returned by Utils.getScaledDimension and applied to ivImage's layout params.
     */
    private var newCanvasHeight: Int = 0
    private var newCanvasWidth: Int = 0
    /**
     * Set by the text dialog. A non-null value here or in bitmapImage makes Next take the overlay
     * path instead of sending the video as it is.
     */
    var textWord: String? = null
    private var propertiesBSFragment: PropertiesBSFragment? = null
    private var bitmapImage: Bitmap? = null
    /**
     * Duration read once in onViewCreated and handed only to the music sheet, so later edits do
     * not refresh it.
     */
    private var TimeInMilliSec: Long = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_video_editor2, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument becomes the text "null" through Kotlin's nullable toString, not an
        // empty string.
        uri = requireArguments().getString("uri").toString()
        // Read only while empty, so if the same instance gets a new view, a path already replaced
        // by an edit is kept instead of the original argument.
        if (strPath.equals(""))
            strPath = requireArguments().getString("strPath").toString()
        from_fragment = requireArguments().getString("fromFragment").toString()

        playerView = view.findViewById(R.id.ePlayer)

        TimeInMilliSec = videoEditorUtils.getVideoDuration(requireActivity(), File(strPath))

        Log.e("VideoEditor2Fragment", "strPath1: $strPath")

        initViews()

        // Loads R.drawable.trans into the source ImageView of the editor canvas.
        Glide.with(this)
                .load(R.drawable.trans)
                .centerCrop()
                .into(requireView().findViewById<com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView>(R.id.ivImage).getSource())

        // Precondition: strPath must be a readable video whose dimension keys are present, because
        // setDataSource and the !! reads below throw otherwise.
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(strPath)
        val retrievedValue = retriever.extractMetadata(24)
        // A missing value under key 24 counts as 0 and takes the unswapped branch.
        var retValue = 0
        if (retrievedValue != null) {
            retValue = retrievedValue.toInt()
        }
        // With 90 or 270 the two dimension values are stored swapped. Example: keys 18 and 19
        // reading 1920 and 1080 give DRAW_CANVASW 1080 and DRAW_CANVASH 1920 here; any other value
        // gives 1920 and 1080.
        if (retValue == 90 || retValue == 270) {
            DRAW_CANVASH = retriever.extractMetadata(18)!!.toInt()
            DRAW_CANVASW = retriever.extractMetadata(19)!!.toInt()
        } else {
            DRAW_CANVASW = retriever.extractMetadata(18)!!.toInt()
            DRAW_CANVASH = retriever.extractMetadata(19)!!.toInt()
        }
        // Must run after DRAW_CANVASW and DRAW_CANVASH are set, since it scales them against the
        // screen size.
        setCanvasAspectRatio()
        requireView().findViewById<com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView>(R.id.ivImage).layoutParams.width = newCanvasWidth
        requireView().findViewById<com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView>(R.id.ivImage).layoutParams.height = newCanvasHeight

        // The actual player setup is posted to the main thread and finishes after onViewCreated
        // returns.
        initializePlayer()

        onClickListener()
    }

    /**
     * Creates the sticker and properties sheets with this fragment as their listener, and builds
     * the PhotoEditor on ivImage with pinch text scaling and imgdelete as its delete view. It
     * needs the inflated view, so it runs from onViewCreated.
     */
    private fun initViews() {
        progressDialog = ProgressDialog(requireActivity())

        mStickerBSFragment = StickerBSFragment()
        mStickerBSFragment.setStickerListener(this)

        propertiesBSFragment = PropertiesBSFragment()
        propertiesBSFragment!!.setPropertiesChangeListener(this)

        mPhotoEditor = PhotoEditor.Builder(requireActivity(), requireView().findViewById(R.id.ivImage))
                .setPinchTextScalable(true)
                .setDeleteView(requireView().findViewById<ImageView>(R.id.imgdelete)).build()
        requireView().findViewById<ImageView>(R.id.imgUndo).setOnClickListener(this)


        exeCmd = ArrayList()

    }


    /**
     * Wires each toolbar entry. The sheets report back through the listener methods further down,
     * which swap strPath and restart the player.
     */
    fun onClickListener() {

        requireView().findViewById<LinearLayout>(R.id.llAddSong).setOnClickListener {

            try {

                // Keeps the preview playing behind the sheet.
                exoPlayer?.setPlayWhenReady(true)
                val musicFragment = MusicFragment(this)
                // The sheet gets the current file and the duration read at view creation; its
                // merged result arrives in onMerged.
                musicFragment.setFilePathFromSource(File(strPath))
                musicFragment.setDuartion(TimeInMilliSec)
                showBottomSheetDialogFragment(musicFragment)
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

        requireView().findViewById<LinearLayout>(R.id.llFliter).setOnClickListener {

            try {
                // The session flag blocks a second filter sheet until onPause or onDestroy clears
                // it; the flag is set only after show has been called.
                if (!sessionManager!!.getFilterSelected()) {
                    exoPlayer?.setPlayWhenReady(true)
                    val filterFragment = FilterFragment(this)
                    filterFragment.setVideoPath(strPath)
                    showBottomSheetDialogFragment(filterFragment)
                    sessionManager!!.setFilterSelected(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

        requireView().findViewById<LinearLayout>(R.id.llSpeed).setOnClickListener {
            try {
                // Speed shares the filter flag: it is blocked while the flag is set, but it does
                // not set the flag itself.
                if (!sessionManager!!.getFilterSelected()) {
                    exoPlayer?.setPlayWhenReady(true)
                    val playbackSpeedFragment = PlaybackSpeedFragment(this)
                    playbackSpeedFragment.setFilePathFromSource(File(strPath))
                    showBottomSheetDialogFragment(playbackSpeedFragment)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

        requireView().findViewById<LinearLayout>(R.id.llTxt).setOnClickListener {
            try {
                // onDone receives the entered text, a colour and an index into the default font
                // list. It runs after this click handler has returned, so the surrounding try does
                // not cover it.
                TextEditorDialogFragment.show((requireActivity() as AppCompatActivity), 0).setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
                    override fun onDone(inputText: String?, colorCode: Int, position: Int) {
                        val styleBuilder = TextStyleBuilder()
                        styleBuilder.withTextColor(colorCode)
                        // The index selects a font resource id. The lookup and getFont must both
                        // yield a value, because the !! calls throw otherwise.
                        val posFont = TextEditorDialogFragment.getDefaultFontIds(requireActivity()).get(position)!!
                        val mtfont = requireActivity().resources?.let { ResourcesCompat.getFont(requireActivity(), posFont) }
                        styleBuilder.withTextFont(mtfont!!);

                        mPhotoEditor.addText(inputText, styleBuilder, position)
                        // Recorded so that Next burns the canvas into the video.
                        textWord = inputText
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

        requireView().findViewById<LinearLayout>(R.id.llStickers).setOnClickListener {

            try {

                // isAdded stops the same sheet instance from being shown twice, which the
                // FragmentManager rejects.
                if (!mStickerBSFragment.isAdded) {
                    mStickerBSFragment.show(requireActivity().supportFragmentManager, mStickerBSFragment.tag)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

        requireView().findViewById<LinearLayout>(R.id.llTrim).setOnClickListener {

            try {
                // Paused rather than released; the player is freed in onDestroy.
                exoPlayer?.setPlayWhenReady(false)
                val bundle = Bundle()
                // Uses the same key names that onViewCreated reads.
                bundle.putString("uri", uri)
                bundle.putString("strPath", strPath)
                bundle.putString("fromFragment", from_fragment)
                navController!!.navigate(R.id.nav_video_trimmer, bundle)
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }


        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            try {
                // With no text and no sticker, the video goes on unchanged and is compressed only
                // when large. Otherwise the canvas is burned in first through saveImage.
                if (textWord == null && bitmapImage == null) {
                    exoPlayer!!.setPlayWhenReady(false)
                    progressDialogUtil!!.showProgressDialog("Please Wait..")
                    // Size in KiB by integer division. Example: a 20,480,000-byte file gives
                    // 20000, which is not below 15000, so it is compressed; 10,240,000 bytes gives
                    // 10000 and is sent as it is.
                    val initialFileSize = (File(strPath).length() / 1024).toInt()
                    Log.e("VideoEditor", "Next FileSize: $initialFileSize")
                    if (initialFileSize < 15000) {
                        progressDialogUtil!!.hideProgressDialog()
                        val bundle = Bundle()
                        bundle.putString("from_fragment", from_fragment)
                        bundle.putString("inputPath", strPath)
                        // inputPath and outputPath are the same file because nothing was
                        // processed.
                        bundle.putString("outputPath", strPath)
                        bundle.putString("uri", uri)
                        Log.e("VideoEditor2Fragment", "strPath: $strPath")
                        navController!!.navigate(R.id.nav_video_preview_fragment, bundle)

                    } else {
                        val outputFile = videoEditorUtils.createVideoFile(requireContext())
                        Log.v("VideoEditor2", "outputFile: " + outputFile.absolutePath)
                        // Runs on its own thread, and the dialog stays up until a compression
                        // callback or the failure handler hides it.
                        compressVideo(strPath, outputFile)
                    }

                } else {
                    saveImage()
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }


        }

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {

            navController!!.popBackStack()

        }
    }


    /**
     * The started thread only posts to the main looper, so the player is built, attached and
     * started on the main thread after this method returns. The try covers creating and starting
     * the thread, not the posted block.
     */
    private fun initializePlayer() {


        try {
            val runnable = Runnable {

                Handler(Looper.getMainLooper()).post {

                    val trackSelector = DefaultTrackSelector(requireActivity())
                    // Restricts track selection to SD video through ExoPlayer's setMaxVideoSizeSd.
                    trackSelector.parameters = trackSelector.buildUponParameters().setMaxVideoSizeSd().build()
                    // Frees any player still held before the new one replaces it, since the edit
                    // callbacks call this method again.
                    exoPlayer?.release()
                    exoPlayer = SimpleExoPlayer.Builder(requireActivity()).setTrackSelector(trackSelector).build()
                    var mediaItem: MediaItem
                    // strPath is read when the post runs, so the player opens the file the caller
                    // set just before.
                    mediaItem = MediaItem.fromUri(Uri.fromFile(File(strPath)))

                    exoPlayer!!.setMediaItem(mediaItem)
                    exoPlayer!!.addListener(object : Player.EventListener {
                        override fun onLoadingChanged(isLoading: Boolean) {
                            // Do nothing.
                        }

                        override fun onPositionDiscontinuity(reason: Int) {
                            // Do nothing.
                        }

                        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                            // Do nothing.
                        }

                        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
                            // Do nothing.
                        }

                        // Hides the controls on ready and idle; other states leave them as they
                        // are.
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            when (playbackState) {
                                Player.STATE_READY -> playerView!!.hideController()
                                Player.STATE_IDLE -> playerView!!.hideController()
                            }
                        }

                        override fun onPlayerError(e: ExoPlaybackException) {
                            Log.e("player", "Exception: " + e.message);
                        }

                        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                            // Do nothing.
                        }

                        override fun onRepeatModeChanged(repeatMode: Int) {
                            // Do nothing.
                        }

                        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                            // Do nothing.
                        }

                        override fun onSeekProcessed() {

                        }
                    })

                    playerView!!.player = exoPlayer
                    playerView!!.setKeepScreenOn(true)
                    // Prepared, started at once and looped through REPEAT_MODE_ALL.
                    exoPlayer!!.prepare();
                    exoPlayer?.setPlayWhenReady(true)
                    exoPlayer?.setRepeatMode(Player.REPEAT_MODE_ALL)


                }
            }
            val thread = Thread(runnable)
            thread.start()

        } catch (e: Exception) {
            Log.v("player", "exception: " + e.message);
        }
    }

    /**
     * Passes the video frame size and the full screen size to Utils.getScaledDimension and keeps
     * the result as the canvas size. The screen size is also stored in originalDisplayWidth and
     * originalDisplayHeight.
     */
    private fun setCanvasAspectRatio() {

        originalDisplayHeight = getDisplayHeight()
        originalDisplayWidth = getDisplayWidth()
        val originalCanvasWidth = DRAW_CANVASW
        val originalCanvasHeight = DRAW_CANVASH
        val originalDisplayDimensionData = DimensionData(originalCanvasWidth, originalCanvasHeight)
        val framedDisplayDimensionData = DimensionData(originalDisplayWidth, originalDisplayHeight)
        val scaledDimens = Utils.getScaledDimension(originalDisplayDimensionData, framedDisplayDimensionData)
        newCanvasWidth = scaledDimens.width
        newCanvasHeight = scaledDimens.height
    }

    /**
     * Pixel width of the default display from DisplayMetrics; getDisplayHeight reads heightPixels
     * the same way.
     */
    private fun getDisplayWidth(): Int {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    private fun getDisplayHeight(): Int {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }


    override fun onPause() {
        super.onPause()
        exoPlayer?.setPlayWhenReady(false)
        // Clearing the flag lets the filter sheet open again when the user comes back.
        sessionManager!!.setFilterSelected(false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        sessionManager!!.setFilterSelected(false)
    }


    /**
     * Stop and release are posted to the main thread. When initializePlayer follows, this post is
     * queued before that method's thread posts, so the old player is released and nulled before
     * the new one is built, not after.
     */
    private fun releasePlayer() {
        if (exoPlayer != null) {
            Handler(Looper.getMainLooper()).post {
                exoPlayer?.stop()
                exoPlayer?.release()
                exoPlayer = null
            }
        }
    }

    /**
     * Replaces any earlier arguments with an empty bundle; the sheets get their input through
     * setters before this call.
     */
    private fun showBottomSheetDialogFragment(fragment: BottomSheetDialogFragment) {
        val arguments = Bundle()
        fragment.arguments = arguments
        fragment.show(getFragmentManager()!!, fragment.tag)
    }

    /**
     * Filter result: the new file becomes the working file and the player is rebuilt on it.
     * onfileProcessed and onMerged do the same for speed and music.
     */
    override fun onSaved(filterFilePath: String) {
        strPath = filterFilePath
        Log.d("filepath", "filepath: $strPath")
        releasePlayer()
        initializePlayer()
    }

    override fun onfileProcessed(file: String) {
        strPath = file
        releasePlayer()
        initializePlayer()
    }

    /**
     * Brush mode is turned off before the sticker is added, and the stored bitmap makes Next take
     * the overlay path.
     */
    override fun onStickerClick(bitmap: Bitmap?) {
        mPhotoEditor.setBrushDrawingMode(false)
        mPhotoEditor.addImage(bitmap)
        bitmapImage = bitmap
    }

    override fun onColorChanged(colorCode: Int) {
        TODO("Not yet implemented")
    }

    override fun onOpacityChanged(opacity: Int) {
        TODO("Not yet implemented")
    }

    override fun onBrushSizeChanged(brushSize: Int) {
        TODO("Not yet implemented")
    }

    override fun onMerged(path: String) {
        strPath = path
        releasePlayer()
        initializePlayer()
    }


    /**
     * First step of the overlay path. It shows the progress dialog, names a timestamped PNG in the
     * app's external Movies directory and asks PhotoEditor to save the canvas there. The dialog is
     * hidden by the save failure handler or later by the FFmpeg steps.
     */
    private fun saveImage() {
        progressDialogUtil!!.showProgressDialog("Please Wait..")
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "FaceOff" + timeStamp + "_"
        // getExternalFilesDir can return null, which the !! turns into an exception.
        val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        if (!storageDir.exists()) storageDir.mkdirs()
        val file = File(storageDir.toString() + File.separator + imageFileName + ".png")
        try {
            File.createTempFile(imageFileName, ".png", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(true)
                .setTransparencyEnabled(false)
                .build()
        // The listener decides how to continue: success goes on to applayWaterMark, and failure
        // stops with a toast.
        mPhotoEditor.saveAsFile(file.absolutePath, saveSettings, object  : PhotoEditor.OnSaveListener {
            override fun onSuccess(imagePath: String) {
                imagePath1 = imagePath
                Log.d("imagePath>>", imagePath1)
                Log.d("imagePath2>>", Uri.fromFile(File(imagePath1)).toString())
                // Shows the saved PNG as the canvas source before the FFmpeg overlay starts.
                requireView().findViewById<com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView>(R.id.ivImage).getSource().setImageURI(Uri.fromFile(File(imagePath1)))

                applayWaterMark()

            }

            override fun onFailure(exception: Exception) {
                progressDialogUtil!!.hideProgressDialog()
                Toast.makeText(requireActivity(), "Saving Failed...", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Burns the saved canvas PNG into the working video. The output is a timestamped mp4 in the
     * same directory, and the command runs in a GlobalScope IO coroutine, so the main thread
     * returns at once.
     */
    private fun applayWaterMark() {
        Log.e("VideoEditor", "width1: " + DRAW_CANVASW + " height1: " + DRAW_CANVASH)
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = "FaceOff" + timeStamp + "_"
            val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
            if (!storageDir.exists()) storageDir.mkdirs()
            val file = File(storageDir.toString() + File.separator + imageFileName + ".mp4")
            try {
                File.createTempFile(imageFileName, ".mp4", storageDir)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Input 0 is the video and input 1 the PNG. The PNG is scaled to the video's frame
            // size and placed at the top-left corner, then the result is encoded with libx264
            // veryfast, and -y overwrites any existing file. Example: DRAW_CANVASW 720 and
            // DRAW_CANVASH 1280 give [1:v]scale=720:1280[ovrl];[0:v][ovrl]overlay=x=0:y=0.
            newCommand = arrayOf(
                    "-y",
                    "-i", strPath,
                    "-i", imagePath1,
                    "-filter_complex",
                    "[1:v]scale=" + DRAW_CANVASW.toString() + ":" + DRAW_CANVASH + "[ovrl];[0:v][ovrl]overlay=x=0:y=0",
                    "-c:v", "libx264",
                    "-preset", "veryfast",
                    file.absolutePath)
            GlobalScope.launch(Dispatchers.IO) { execFFmpegBinarySticker(newCommand, true, file) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the overlay command and acts on the mobile-ffmpeg return code. Success repeats the
     * 15000 KiB check from Next on the overlaid file: a smaller file goes straight to preview, and
     * a larger one goes through compressVideo. Cancel and the other codes hide the dialog, and the
     * other codes also show a toast.
     */
    suspend fun execFFmpegBinarySticker(command: Array<String>?, retry: Boolean, tempOutputFile: File?) {
        try {
            // FFmpeg.execute blocks, so it runs in its own IO coroutine and is awaited here.
            val execution = GlobalScope.async(Dispatchers.IO) { FFmpeg.execute(command) }
            val file = tempOutputFile
            val returnCode = execution.await()
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                Log.d("CommandExecute", "onSuccess")
                val fileSize = (file!!.length() / 1024).toInt()
                Log.e("VideoEditor2Fragment", "fileSize Sticker: $fileSize")
                if (fileSize < 15000) {
                    progressDialogUtil!!.hideProgressDialog()
                    Log.e("VideoEditor", "CompressFileSize: $fileSize")
                    val bundle = Bundle()
                    bundle.putString("from_fragment", from_fragment)
                    // inputPath is read before strPath is reassigned below, so preview receives
                    // the pre-overlay file as input and the overlaid file as output.
                    bundle.putString("inputPath", strPath)
                    bundle.putString("outputPath", file.absolutePath)
                    bundle.putString("uri", uri)
                    strPath = file.absolutePath
                    Log.e("VideoEditor2Fragment", "strPath: $strPath")
                    // Navigation has to run on the main thread, so it is launched on
                    // Dispatchers.Main from this IO coroutine.
                    GlobalScope.launch(Dispatchers.Main) { navController!!.navigate(R.id.nav_video_preview_fragment, bundle) }
                } else {
                    val outputFile = videoEditorUtils.createVideoFile(requireContext())
                    Log.v("VideoEditor2", "outputFile: " + outputFile.absolutePath)
                    // strPath is not updated on this branch, so compressVideo's onSuccess later
                    // sends the pre-overlay path as inputPath.
                    compressVideo(file.absolutePath, outputFile)
                }

            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Log.e("videoTrimmerUtil", "Command cancelled")
                progressDialogUtil!!.hideProgressDialog()

            } else {
                Log.e("videoTrimmerUtil", execution.toString())
                // Toasts need a Looper thread, this runs on the IO dispatcher
                val currentActivity = activity
                Handler(Looper.getMainLooper()).post {
                    currentActivity?.let {
                        Toast.makeText(it, "Video editing failed.", Toast.LENGTH_SHORT)
                                .show()
                    }
                }
                progressDialogUtil!!.hideProgressDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("exception", e.message.toString())
        }
    }

    /**
     * Re-encodes inputPath into outputFile on a new thread. The anonymous object serves as both
     * the thread body and the VideoEditorCallback, so execFFmpegBinary2 reports back to it on that
     * same thread.
     */
    fun compressVideo(inputPath: String, outputFile: File) {
        val thread = Thread(object : Runnable, VideoEditorCallback {
            override fun run() {

                // libx264 veryfast with a 2000k video bitrate and the audio stream copied; the
                // array is kept in the cmd field.
                cmd = arrayOf(
                        "-y",
                        "-i",
                        inputPath,
                        "-c:v",
                        "libx264",
                        "-preset",
                        "veryfast",
                        "-c:a",
                        "copy",
                        "-strict",
                        "-2",
                        "-b:v",
                        "2000k",
                        outputFile.absolutePath
                )
                // Measured only for the log.
                val initialFileSize = (File(inputPath).length() / 1024).toInt()
                Log.e("VideoEditor", "initialFileSize: $initialFileSize")
                execFFmpegBinary2(cmd, true, outputFile, this)
            }

            // execFFmpegBinary2 calls only onSuccess and onFinish of this callback.
            override fun onProgress(progress: String) {
                Log.v(TAG, "onProgress()")
            }

            // Runs on the compression thread, and navigation is handed to the main dispatcher. The
            // bundle's inputPath is strPath as it stood before this compression, read before the
            // reassignment below.
            override fun onSuccess(convertedFile: File?, type: String) {
                Log.v(TAG, "onSuccess()")
                progressDialogUtil!!.hideProgressDialog()
                val fileSize = (convertedFile!!.length() / 1024).toInt()
                Log.e("VideoEditor", "CompressFileSize: $fileSize")
                val bundle = Bundle()
                bundle.putString("from_fragment", from_fragment)
                bundle.putString("inputPath", strPath)
                bundle.putString("outputPath", convertedFile.absolutePath)
                bundle.putString("uri", uri)
                strPath = convertedFile.absolutePath
                Log.e("VideoEditor2Fragment", "strPath: $strPath")
                GlobalScope.launch(Dispatchers.Main) { navController!!.navigate(R.id.nav_video_preview_fragment, bundle) }
            }

            override fun onFailure(error: Exception) {
                progressDialogUtil!!.hideProgressDialog()
                Log.v(TAG, "onFailure()")
            }

            override fun onNotAvailable(error: Exception) {
                progressDialogUtil!!.hideProgressDialog()
                Log.v(TAG, "onNotAvailable()")
            }

            override fun onFinish() {
                progressDialogUtil!!.hideProgressDialog()
                Log.v(TAG, "onFinish()")
            }

        })
        thread.start()
    }

    /**
     * Runs FFmpeg synchronously on the caller's thread and maps the return code to the callback:
     * success calls onSuccess with the output file and cancel calls onFinish. Any other code posts
     * a dialog hide and a toast to the main thread and skips the callback.
     */
    fun execFFmpegBinary2(command: Array<String>?, retry: Boolean, tempOutputFile: File?, callback: VideoEditorCallback) {
        try {
            val returnCode = FFmpeg.execute(command)
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                callback.onSuccess(tempOutputFile, "video")
            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                Log.e("videoTrimmerUtil", "Command cancelled")
                callback.onFinish()
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    Log.e("videoTrimmerUtil", returnCode.toString())
                    progressDialogUtil!!.hideProgressDialog()
                    Toast.makeText(requireActivity(), "Editing Failed.", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e("exception", e.message!!)
        }
    }

    /**
     * Chooses the post screen for a finished file. It goes to nav_celeb_new_post only when
     * getCelebData() is non-null and the origin is ExploreVideosFragment. Every other case,
     * including WinnerFragment, goes to nav_new_post.
     */
    fun getExactFragment(convertedFile: File) {
        val bundle = Bundle()
        bundle.putString("uri", uri)
        bundle.putString("strPath", convertedFile.absolutePath)
        if (sessionManager!!.getCelebData() == null) {
            navController!!.navigate(R.id.nav_new_post, bundle)
        } else if (from_fragment.equals("WinnerFragment")) {
            navController!!.navigate(R.id.nav_new_post, bundle)
        } else if (from_fragment.equals("ExploreVideosFragment")) {
            Log.e("path", "Celebrity")
            navController!!.navigate(R.id.nav_celeb_new_post, bundle)
        } else {
            navController!!.navigate(R.id.nav_new_post, bundle)
        }
    }

    /**
     * imgUndo is the only view registered with this listener. The undo result is logged, then all
     * brush views are cleared.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.imgUndo -> {
                Log.d("canvas>>", "" + mPhotoEditor.undoCanvas())
                mPhotoEditor.clearBrushAllViews()
            }
        }
    }


}
