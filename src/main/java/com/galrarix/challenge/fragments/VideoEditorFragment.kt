/*
 * Runs a video editing screen: it reads a source clip path and an origin tag from its arguments,
 * plays the clip, and offers editing tools that either open as bottom sheets or navigate to other
 * screens. Each tool sheet reports its output file through one of the listener interfaces. Each
 * such callback points strPath at that file, releases the current player and builds a new one, so
 * strPath names the clip being previewed. The gallery and camera buttons pick a fresh clip and
 * restart this screen with it, and a gallery clip longer than 60 seconds goes to a trimmer
 * instead. The done button stops playback and compresses strPath into a new file on a worker
 * thread, and getExactFragment routes a finished file to the next screen chosen by the stored
 * origin tag.
 */
package com.galrarix.challenge.fragments

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.daasuu.epf.EPlayerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.VideoOptionsAdapter
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import com.galrarix.challenge.fragments.videoEditor.filters.FilterFragment
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment
import com.galrarix.challenge.fragments.videoEditor.playback_speed.PlaybackSpeedFragment
import com.galrarix.challenge.fragments.videoEditor.stickers.StickersFragment
import com.galrarix.challenge.fragments.videoEditor.text.TextFragment
import com.galrarix.challenge.fragments.videoEditor.transition.TransitionFragment
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.galrarix.challenge.fragments.videoEditor.videoMerge.VideoMergeFragment
import com.galrarix.challenge.utils.SessionManager
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.simplemobiletools.camera.activities.CameraMainActivity
import kotlinx.android.synthetic.main.fragment_video_editor.view.*

import java.io.File
import java.io.IOException

/**
 * Implements one listener per tool sheet so each sheet can hand its output file back to this
 * fragment. It also implements the options adapter listener and the ExoPlayer event listener.
 */
class VideoEditorFragment : BaseFragment(), VideoOptionsAdapter.VideoOptionListener,
    Player.EventListener, PlaybackSpeedFragment.PlaybackSpeedFileSaveListener,
    TransitionFragment.TransitionSaveListener,
    MusicFragment.MusicMergeSaveListener, VideoMergeFragment.VideoMergeListener,
    StickersFragment.StickerSaveListener,
    TextFragment.TextSaveListener, FilterFragment.onSavedVideoListener {


    private var pbLoading: ProgressBar? = null


    /**
     * Names of the tools shown in the options row; videoOption matches on these exact strings, so
     * a renamed entry must be renamed in both places.
     */
    private var videoOptions: ArrayList<String> = ArrayList()

    private lateinit var optiVideoOptionsAdapter: VideoOptionsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Clip duration as returned by getVideoDuration, read once in onViewCreated and handed to the
     * music sheet; it is not refreshed when a save callback replaces strPath.
     */
    private var TimeInMilliSec: Long = 0


    /**
     * Tag of the screen that opened the editor; it is forwarded when re-entering the editor,
     * trimmer or text screen and decides the destination in getExactFragment.
     */
    private var from_fragment: String = ""
    /**
     * Playback state captured by releasePlayer just before the player is released.
     */
    private var playWhenReady: Boolean? = false
    private var currentWindow: Int = 0
    private var playbackPosition: Long = 0
    private var uri: String = ""
    /**
     * Filesystem path of the clip currently being edited; the tools read from it and the save
     * callbacks overwrite it with their output.
     */
    var strPath: String = ""
    private var ePlayer: PlayerView? = null
    private var masterVideoFile: File? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemStorageAction()

        // A missing argument becomes the string "null" through toString rather than a Kotlin null,
        // so absent keys show up as that text in logs and later bundles.
        uri = requireArguments().getString("uri").toString()//get arguments and assigns to uri and strPath
        strPath = requireArguments().getString("strPath").toString()//get arguments and assigns to uri and strPath
        from_fragment = requireArguments().getString("fromFragment").toString()

        Log.i(TAG, "uri: $uri")
        Log.i(TAG, "strPath: $strPath")
        TimeInMilliSec = videoEditorUtils.getVideoDuration(activity!!, File(strPath))

        // The player view is looked up before initializePlayer posts its runnable, which runs
        // later on the main thread.
        playerView = view.findViewById(R.id.ePlayer)

        initializePlayer()
        onCLick()

        linearLayoutManager = LinearLayoutManager(
            activity
        )
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().rvVideoOptions.layoutManager =
            linearLayoutManager

        // Clearing first keeps the list from doubling when the view is recreated and onViewCreated
        // runs again on the same fragment instance, since videoOptions is a field.
        videoOptions.clear()
        videoOptions.add("speed")
        videoOptions.add("filter")
        videoOptions.add("trim")
        videoOptions.add("text")
        videoOptions.add("transition")
        videoOptions.add("music")
         // The adapter reports taps back through videoOption because this fragment is passed as
         // its listener.
         optiVideoOptionsAdapter = VideoOptionsAdapter(activity!!, videoOptions, this)
        requireView().rvVideoOptions.adapter = optiVideoOptionsAdapter
        optiVideoOptionsAdapter.notifyDataSetChanged()


    }

    private fun onCLick() {

        requireView().iv_done.setOnClickListener {


            // Stops and releases the preview, then shows a blocking progress dialog before
            // compression starts on a worker thread.
            exoPlayer!!.playWhenReady = false
            releasePlayer()
            progressDialogUtil.showProgressDialog("Please Wait..")

            // createVideoFile supplies the destination, and strPath itself stays the compression
            // input.
            val outputFile = videoEditorUtils.createVideoFile(context!!)
            Log.v(TAG, "outputFile: ${outputFile.absolutePath}")
            compressVideo(strPath, outputFile)


        }
        // Both back controls leave the editor the same way, by popping the navigation back stack.
        requireView().iv_back.setOnClickListener {
            navController.popBackStack()
        }
        requireView().tv_back.setOnClickListener {
            navController.popBackStack()
        }

        requireView().ibGallery.setOnClickListener {

            // checkSelfPermission exists only from API 23, so older devices skip the check and
            // open the picker directly with request code 2, the code onActivityResult treats as a
            // gallery pick.
            if (Build.VERSION.SDK_INT >= 23) {
                Log.e("Entered", "Build")
                permission(2)

            } else {
                Log.e("Entered", "Build else")
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                intent.type = "video/*"
                startActivityForResult(intent, 2)
            }
        }
        // The camera screen receives the DurationInSeconds extra as the string "60", and its
        // result comes back under request code 201.
        requireView().ibCamera.setOnClickListener {
            val intent = Intent(activity, CameraMainActivity::class.java)
                .putExtra("DurationInSeconds", "60")
            startActivityForResult(intent, 201)
        }


    }


    /**
     * Called by the options adapter with the tapped tool name. Every branch pauses playback first.
     * Most sheet tools receive strPath and reply through a listener method of this class. Trim and
     * text navigate away with uri, strPath and fromFragment so the next screen can carry the
     * origin tag onward.
     */
    override fun videoOption(options: String) {

        when (options) {
            "speed" -> {
                exoPlayer?.playWhenReady = false
                val playbackSpeedFragment = PlaybackSpeedFragment(this)
                playbackSpeedFragment.setFilePathFromSource(File(strPath))//sending video path
                showBottomSheetDialogFragment(playbackSpeedFragment)
            }
            "music" -> {
                exoPlayer?.playWhenReady = false
                val musicFragment = MusicFragment(this)
                musicFragment.setFilePathFromSource(File(strPath))
                musicFragment.setDuartion(TimeInMilliSec)
                showBottomSheetDialogFragment(musicFragment)
            }
            "trim" -> {
                exoPlayer?.playWhenReady = false
                // Trim releases the player because this screen is left by navigation, while the
                // text branch only pauses it.
                releasePlayer()
                val bundle = Bundle()//copy uri to bundle
                bundle.putString("uri", uri)
                bundle.putString("strPath", strPath)
                bundle.putString("fromFragment",from_fragment)
                navController.navigate(R.id.nav_video_trimmer, bundle)

            }
            "filter" -> {
                exoPlayer?.playWhenReady = false
                val filterFragment = FilterFragment(this)
                filterFragment.setVideoPath(strPath)
                showBottomSheetDialogFragment(filterFragment)

            }
            "transition" -> {
                exoPlayer?.playWhenReady = false
                val transitionFragment = TransitionFragment(this)
                transitionFragment.setFilePathFromSource(File(strPath))
                showBottomSheetDialogFragment(transitionFragment)

            }
            "stickers" -> {
                exoPlayer?.playWhenReady = false
                val stickersFragment = StickersFragment(this)
                stickersFragment.setFilePathFromSource(File(strPath))
                showBottomSheetDialogFragment(stickersFragment)

            }
            "merge" -> {
                exoPlayer?.playWhenReady = false
                val videoMergeFragment = VideoMergeFragment(this)
                showBottomSheetDialogFragment(videoMergeFragment)

            }
            "text" -> {
                exoPlayer?.playWhenReady = false
                val bundle = Bundle()//copy uri to bundle
                bundle.putString("uri", uri)
                bundle.putString("strPath", strPath)
                bundle.putString("fromFragment", from_fragment)
                navController.navigate(R.id.navigation_addtext, bundle)
            }
        }
    }

    /**
     * Creates the player indirectly: a short-lived thread posts InitializePlayerRunnable to the
     * main looper. The player is therefore built on the main thread after this call returns, and
     * any state the runnable sets is not ready yet. The try covers only starting the thread, not
     * the runnable itself.
     */
    fun initializePlayer() {


        try {
            val executor = Thread {
                val handler = Handler(Looper.getMainLooper())
                val r: Runnable = InitializePlayerRunnable(this@VideoEditorFragment)
                handler.post(r)
            }
            executor.start()

        } catch (e: Exception) {
            Log.v("player", "exception: ${e.message}")
        }


    }

    /**
     * Pauses without releasing, so the player keeps its position; onResume does not restart
     * playback.
     */
    override fun onPause() {
        super.onPause()
        exoPlayer?.playWhenReady = false

    }

    override fun onResume() {
        super.onResume()


    }


    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()


    }


    /**
     * Stops the player, records its position, window and play flag into fields, then releases and
     * clears it. When exoPlayer is already null nothing happens, so repeated calls from the done
     * button, the trim option, the save callbacks and onDestroy are harmless.
     */
    private fun releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer?.stop()
            playbackPosition = exoPlayer?.currentPosition!!
            currentWindow = exoPlayer?.currentWindowIndex!!
            playWhenReady = exoPlayer?.playWhenReady
            exoPlayer?.release()
            exoPlayer = null
        }
    }

    /**
     * Sheets get an empty arguments bundle because their inputs go through setter calls before
     * show. The tag passed is the sheet's own tag, which is null for a fragment not yet added.
     */
    private fun showBottomSheetDialogFragment(fragment: BottomSheetDialogFragment) {
        fragment.arguments = Bundle()

        fragment.show(fragmentManager!!, fragment.tag)
    }

    /**
     * Wraps exoPlayer in a GL-based EPlayerView inside filterView, so exoPlayer must already be
     * built. Each call adds another view to that container.
     */
    private fun setUpGlPlayerView() {

        ePlayerView = EPlayerView(context)
        ePlayerView.setSimpleExoPlayer(exoPlayer)
        requireView().filterView.addView(ePlayerView)
        ePlayerView.onResume()
    }

    /**
     * Filter sheet result. Like the other save callbacks below, it points strPath at the new file
     * and rebuilds the player so the preview shows the edited clip.
     */
    override fun onSaved(filterFilePath: String) {
        strPath = filterFilePath
        Log.d("filepath", "filepath: $filterFilePath")
        releasePlayer()
        initializePlayer()
    }

    override fun onfileProcessed(file: String) {
        strPath = file
        releasePlayer()
        initializePlayer()
    }

    override fun onFileSaved(file: String) {

        strPath = file
        releasePlayer()
        initializePlayer()
    }

    override fun onMerged(path: String) {
        strPath = path
        releasePlayer()
        initializePlayer()
    }


    override fun onVideoMergeCompleted(file: String) {
        strPath = file
        releasePlayer()
        initializePlayer()
    }

    override fun onStickerFileSaved(file: String) {
        strPath = file
        releasePlayer()
        initializePlayer()
    }

    override fun onTextFileSaved(file: String) {
        strPath = file
        releasePlayer()
        initializePlayer()
    }


    var cmd: Array<String>? = null
       val TAG = "VideoEditorFragment"
    var extractorsFactory: ExtractorsFactory? = null
    var factory: DefaultHttpDataSourceFactory? = null
    var displayMetrics: DisplayMetrics? = null

    /**
     * Assigned only by setUpGlPlayerView; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ePlayerView: EPlayerView
    var  mPosition = 0
    /**
     * The player used by playback and release code; null before the posted initializer has run and
     * after releasePlayer.
     */
    var  exoPlayer: SimpleExoPlayer? = null

    var  playerView: PlayerView? = null


    /**
     * On first run only, copies nineteen sticker drawables and one font into internal storage,
     * then clears the first-run flag so later openings skip the copies. This runs on the main
     * thread before the arguments are read.
     */
    private fun itemStorageAction() {
        val sessionManager = SessionManager(activity!!)

        if (sessionManager.isFirstTime(activity!!)) {
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_1,
                "sticker_1",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_2,
                "sticker_2",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_3,
                "sticker_3",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_4,
                "sticker_4",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_5,
                "sticker_5",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_6,
                "sticker_6",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_7,
                "sticker_7",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_8,
                "sticker_8",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_9,
                "sticker_9",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_10,
                "sticker_10",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_11,
                "sticker_11",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_12,
                "sticker_12",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_13,
                "sticker_13",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_14,
                "sticker_14",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_15,
                "sticker_15",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_16,
                "sticker_16",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_17,
                "sticker_17",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_18,
                "sticker_18",
                context!!
            )
            videoEditorUtils.copyFileToInternalStorage(
                R.drawable.sticker_19,
                "sticker_19",
                context!!
            )
            videoEditorUtils.copyFontToInternalStorage(
                R.font.oswald_bold,
                "oswald_bold",
                context!!
            )
            // The flag is cleared only after all twenty copy calls have returned.
            sessionManager.setFirstTime(activity!!, false)
        }
    }


    /**
     * Runs CompressVideoRunnable with this fragment on a new thread so the encode does not block
     * the UI, and the method returns at once.
     */
    fun compressVideo(inputPath: String, outputFile: File) {

        val executor: Thread = Thread(CompressVideoRunnable(inputPath, this, outputFile))
        executor.start()

    }


    /**
     * Runs an FFmpeg command synchronously: FFmpeg.execute blocks until the command ends and
     * returns its code. Success hands tempOutputFile to the callback with type "video", cancel
     * calls onFinish, and any other code posts FFmpegResultRunnable to the main thread. The
     * success and cancel callbacks run on whichever thread called this method. If execute throws,
     * the exception is logged and no callback fires.
     */
    fun execFFmpegBinary(
        command: Array<String>?,
        retry: Boolean,
        tempOutputFile: File?,
        callback: VideoEditorCallback
    ) {
        try {
            val rc = FFmpeg.execute(command)
            if (rc == RETURN_CODE_SUCCESS) {
                callback.onSuccess(tempOutputFile, "video")
            } else if (rc == RETURN_CODE_CANCEL) {
                Log.e("videoTrimmerUtil", "Command cancelled")
                callback.onFinish()
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post(FFmpegResultRunnable(rc, this))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e("exception", e.message!!)
        }
    }

    /**
     * Chooses the next screen for a finished file by its origin tag. The null celebrity-data check
     * comes first, so without that data every origin goes to nav_new_post. With that data, an
     * origin tag not listed here navigates nowhere. The bundle carries the converted file's path
     * as strPath.
     */
    fun getExactFragment(convertedFile: File) {

        val bundle = Bundle()
        bundle.putString("uri", uri)
        bundle.putString("strPath", convertedFile.absolutePath)
        if (sessionManager.getCelebData() == null){
            navController.navigate(R.id.nav_new_post, bundle)
        }
        else if (from_fragment.equals("WinnerFragment")){
            navController.navigate(R.id.nav_new_post, bundle)

        }
        else if (from_fragment.equals("ExploreVideosFragment")) {
            Log.e("path", "Celebrity")
            navController.navigate(R.id.nav_celeb_new_post, bundle)
        }
        else if (from_fragment.equals("CelebKseriesFragment")){
            bundle.putString("fromFragment","CelebKseriesFragment")
            navController.navigate(R.id.nav_video_view_celeb, bundle)
        }
        else if (from_fragment.equals("CreateKSeriesFragment")){
            // CreateKSeriesFragment is forwarded with the same tag as CelebKseriesFragment, so the
            // next screen receives the same tag for both origins.
            bundle.putString("fromFragment","CelebKseriesFragment")
            navController.navigate(R.id.nav_video_view_celeb, bundle)
        }
        else if (from_fragment.equals("KseriesVideosFragment")){

            // Both series branches copy the series details from this fragment's own arguments into
            // fields and then into the bundle. A missing string key becomes "null" via toString,
            // and a missing masterId reads as 0.
            seriesid = requireArguments().getInt("masterId")
            bundle.putInt("masterId", seriesid)
            bundle.putString("fromFragment","KseriesVideosFragment")
            kseriesid = requireArguments().getString("id").toString()
            name  = requireArguments().getString("name").toString()
            videoThumb  = requireArguments().getString("thumb").toString()
            description  = requireArguments().getString("description").toString()
            totalVideoNo = requireArguments().getString("totalVideos").toString()
            category  = requireArguments().getString("category").toString()
            play_url = requireArguments().getString("play_url").toString()
            bundle.putString("id", kseriesid )
            bundle.putString("name", name)
            bundle.putString("thumb",videoThumb)
            bundle.putString("description", description)
            bundle.putString("totalVideos", totalVideoNo)
            bundle.putString("category",category )
            bundle.putString("play_url",play_url)

            navController.navigate(R.id.nav_video_view_celeb, bundle)


        }
        else if (from_fragment.equals("AddKseriesVideoFragment")){

            seriesid = requireArguments().getInt("masterId")
            bundle.putInt("masterId", seriesid)
            // This branch forwards the tag KseriesVideosFragment rather than its own origin name.
            bundle.putString("fromFragment","KseriesVideosFragment")
            kseriesid = requireArguments().getString("id").toString()
            name  = requireArguments().getString("name").toString()
            videoThumb  = requireArguments().getString("thumb").toString()
            description  = requireArguments().getString("description").toString()
            totalVideoNo = requireArguments().getString("totalVideos").toString()
            category  = requireArguments().getString("category").toString()
            play_url = requireArguments().getString("play_url").toString()
            bundle.putString("id", kseriesid )
            bundle.putString("name", name)
            bundle.putString("thumb",videoThumb)
            bundle.putString("description", description)
            bundle.putString("totalVideos", totalVideoNo)
            bundle.putString("category",category )
            bundle.putString("play_url",play_url)

            navController.navigate(R.id.nav_video_view_celeb, bundle)


        }
        else if (from_fragment.equals("CelebrityMyChallenges")){
            bundle.putString("fromFragment","CelebrityMyChallenges")
            navController.navigate(R.id.nav_video_view_celeb, bundle)

        }

    }
    /**
     * Series details filled only by getExactFragment's two series branches.
     */
    var seriesid: Int = 0
    var kseriesid : String =""
    var videoThumb : String = ""
    var totalVideoNo : String = ""
    var category : String = ""
    var description : String = ""
    var name  : String = ""


    var play_url :String = ""

    /**
     * Opens the gallery video picker with request code req when storage, camera and audio
     * permissions are all granted; otherwise it asks the activity to request them under code 101.
     * The grant result goes to the activity, and the picker opens only on a later call once all
     * three are granted.
     */
    fun permission(req: Int){
        val per = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        if (requireContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "video/*"
            startActivityForResult(intent, req)

        }else {
            Log.e("Entered", "permission else")
            activity?.requestPermissions(per, 101)
        }
    }

    /**
     * Handles two request codes separately: 201 for camera capture and 2 for gallery picks. Other
     * codes and non-OK results do nothing beyond the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // The locals shadow the uri and strPath fields, so the fields keep the old clip. Popping
        // this editor before navigating to nav_video_editor replaces it with a fresh editor on the
        // new clip rather than stacking two.
        if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
        val uri = data.getStringExtra("uri").toString()
        val strPath = data.getStringExtra("strPath").toString()

        val bundle = Bundle()//copy uri to bundle
        bundle.putString("uri", uri)
        bundle.putString("strPath", strPath)
        bundle.putString("fromFragment",from_fragment)
        Log.e("Celeb Dash URI", uri)
        Log.e("Celeb Dash PATH", strPath)
        Log.e("bearer", "from here")
        navController.popBackStack()
        navController.navigate(R.id.nav_video_editor, bundle)
    }

    if (requestCode == 2) {

        if(resultCode == RESULT_OK) {
            if (data != null) {
                val selectedImage = data.data
                try {
                // The MediaStore DATA column gives the file path behind the picked content URI. If
                // the URI is null, the cursor is empty or the column holds no value, an exception
                // is thrown, the catch prints it, and no navigation happens.
                val filePath = arrayOf(MediaStore.Video.Media.DATA)
                val c: Cursor? = if (selectedImage == null) null else requireActivity().contentResolver
                    .query(selectedImage, filePath, null, null, null)
                c?.moveToFirst()
                val columnIndex: Int? = c?.getColumnIndex(filePath[0])
                val selectedVideoPath: String? = c?.getString(columnIndex!!)

                c?.close()
                Log.e("SelectedVideoPath", selectedVideoPath!!)
                    val bundle = Bundle()//copy uri to bundle
                    bundle.putString("uri", selectedImage.toString())
                    bundle.putString("strPath", selectedVideoPath)
                    bundle.putString("fromFragment",from_fragment)

                    // getMediaDuration returns whole seconds, so a 60999 ms clip gives 60 and
                    // opens the editor, while a 61500 ms clip gives 61 and goes to the trimmer.
                    val complete = getMediaDuration( selectedVideoPath)
                    var count: Long = 60


                       // Stores "no" under the KseriesVideosFragment key in the FromFragment
                       // preferences before either navigation; commit writes synchronously.
                       val ext = activity!!.getSharedPreferences("FromFragment", 0)
                           val editor=ext.edit()
                            editor.putString("KseriesVideosFragment","no")
                               editor.commit()



                    if(complete <= count) {
                        navController.popBackStack()
                        navController.navigate(R.id.nav_video_editor, bundle)

                    }
                    else{

                        navController.popBackStack()

                        navController.navigate(R.id.navigation_video_trimmer_limit, bundle)
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }



    }
    /**
     * Reads the clip length in whole seconds, truncating milliseconds by integer division. On API
     * 14 and up the argument is parsed as a Uri, so a plain path is treated as a URI with no
     * scheme. A missing duration makes time!! throw a NullPointerException, which reaches the
     * caller's catch.
     */
    @Throws(IOException::class)
    fun getMediaDuration(file: String): Long {
        val retriever = MediaMetadataRetriever()
        if(Build.VERSION.SDK_INT >= 14)
            retriever.setDataSource(activity!!, Uri.parse(file))
        else
            retriever.setDataSource(file)

        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val durationStr = time!!.toLong()
        val duration = durationStr / 1000
        Log.e("duration", "Duratin: " + duration)
        retriever.release()
        return duration
    }

}
