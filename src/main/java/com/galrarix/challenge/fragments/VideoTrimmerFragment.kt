/*
 * Hosts a VideoTrimmerView that loads the video at the "strPath" argument and reports back through
 * VideoTrimListener. The view calls onStartTrim, which shows the shared progress dialog, and then
 * onFinishTrim with the output file path. onFinishTrim dismisses that dialog and navigates to the
 * video editor or the celebrity video view, picking the target from session data and the
 * "fromFragment" argument. The cancel button only leaves the screen, and onCancel only releases
 * the view. onFinishTrim relies on onStartTrim having built the dialog first.
 */
package com.galrarix.challenge.fragments

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.videotrimmer.interfaces.VideoTrimListener
import com.galrarix.challenge.videotrimmer.utils.ToastUtil
import com.galrarix.challenge.videotrimmer.widget.VideoTrimmerView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoTrimmerFragment : BaseFragment(), VideoTrimListener {

    /**
     * Built lazily by buildDialog and reused for later messages; onFinishTrim dismisses the same
     * instance.
     */
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Set from the "masterId" argument only in the two series branches of onFinishTrim, then
     * forwarded under the same key.
     */
    var seriesid = 0
    /**
     * uri is never used to load video; it is only copied into each outgoing bundle, while strPath
     * is the file the trimmer opens.
     */
    var uri = ""
    var strPath = ""
    var from_fragment = ""
    /**
     * These fields stay empty unless the KseriesVideosFragment or AddKseriesVideoFragment branch
     * copies them from the arguments with the same keys.
     */
    var kseriesid = ""
    var videoThumb = ""
    var totalVideoNo = ""
    var category = ""
    var description = ""
    var name = ""
    var play_url = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragView = inflater.inflate(R.layout.fragment_video_trimmer, container, false)

        val txtRes: TextView = fragView.findViewById(R.id.txtRes)
        return fragView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // getString returns null for a missing key, and toString() on that null gives the text
            // "null", so these fields are never null.
            uri = requireArguments().getString("uri").toString()
            strPath = requireArguments().getString("strPath").toString()
            // Registers this fragment as the view's listener, so the trim callbacks below reach
            // it.
            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).setOnTrimVideoListener(this)
            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).initVideoByURI(Uri.parse(strPath))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.cancelBtn).setOnClickListener {

            // A signed-in user always just goes back. Otherwise "fromFragment" is read, and each
            // listed origin also goes back; an origin not in the list leaves the click with no
            // effect.
            if (sessionManager.getUserData() != null) {
                navController.popBackStack()
            } else {
                from_fragment = requireArguments().getString("fromFragment").toString()
                if (from_fragment == "WinnerFragment") {
                    navController.popBackStack()
                } else if (from_fragment == "ExploreVideosFragment") {
                    navController.popBackStack()
                } else if (from_fragment == "CelebKseriesFragment") {
                    navController.popBackStack()
                } else if (from_fragment == "CreateKSeriesFragment") {
                    navController.popBackStack()
                } else if (from_fragment == "KseriesVideosFragment") {
                    val args = Bundle()
                    navController.popBackStack()

                } else if (from_fragment == "AddKseriesVideoFragment") {
                    navController.popBackStack()
                } else if (from_fragment == "CelebrityMyChallenges") {
                    navController.popBackStack()
                } else if (from_fragment == "VideoEditorFragment") {
                    navController.popBackStack()
                }
            }
        }
    }

    override fun onStartTrim() {
        // Shows the shared progress dialog with the trimming message while the view works.
        val string = resources.getString(R.string.trimming)
        val onStartTrim = buildDialog(string).show()
    }

    override fun onFinishTrim(url: String) {
        try {
            // The !! expects onStartTrim to have created the dialog; if it did not, the catch at
            // the end swallows the exception and no navigation happens.
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
            ToastUtil.longShow(activity, getString(R.string.trimmed_done))
            val args = Bundle()
            args.putString("uri", uri.toString())
            args.putString("strPath", url)
            // Logs the output size in kilobytes; for example, a 2048-byte file logs 2.0.
            Log.e("VideoTrimmer", "File size: ${File(url).length() / 1024f} KBs")
            // No celebrity data means the plain-user path: the origin is forwarded unchanged, the
            // trimmer is popped and the editor opens with the trimmed file.
            if (sessionManager.getCelebData() == null) {

                Log.e("path", "User")

                Log.e("path", "output file: " + url)
                args.putString("fromFragment", requireArguments().getString("fromFragment"))
                // Dispatchers.Main runs the navigation on the UI thread, whichever thread
                // delivered this callback.
                GlobalScope.launch(Dispatchers.Main) {
                    navController.popBackStack()
                    navController.navigate(R.id.nav_video_editor, args)
                }
            } else {
                // Celebrity path: the target screen and the origin name passed on both depend on
                // where the trim started.
                from_fragment =
                    requireArguments().getString("fromFragment").toString()
                args.putString("fromFragment", from_fragment)
                if (from_fragment == "WinnerFragment") {
                    // Builds a separate bundle with the same three keys, so the args bundle filled
                    // above is not used here.
                    val arg = Bundle()
                    arg.putString("uri", uri.toString())
                    arg.putString("strPath", url)
                    arg.putString("fromFragment", from_fragment)
                    GlobalScope.launch(Dispatchers.Main) {
                        navController.popBackStack()
                        navController.navigate(R.id.nav_video_editor, arg)
                    }
                } else if (from_fragment == "ExploreVideosFragment") {

                    Log.e("path", "Celebrity")

                    GlobalScope.launch(Dispatchers.Main) {
                        navController.popBackStack()
                        navController.navigate(R.id.nav_video_editor, args)
                    }
                } else if (from_fragment == "CelebKseriesFragment") {
                    // Unlike the editor branches, this one navigates without popping, so the
                    // trimmer stays on the back stack beneath the celebrity view.
                    val arg = Bundle()
                    arg.putString("fromFragment", "CelebKseriesFragment")
                    arg.putString("uri", uri.toString())
                    arg.putString("strPath", url)
                    GlobalScope.launch(Dispatchers.Main) {
                        navController.navigate(R.id.nav_video_view_celeb, arg)
                    }
                } else if (from_fragment == "CreateKSeriesFragment") {
                    // Series creation continues on the celebrity series screen
                    val arg = Bundle()
                    // Reports CelebKseriesFragment as the origin. The repeated "uri" put writes
                    // the same value twice.
                    arg.putString("fromFragment", "CelebKseriesFragment")
                    arg.putString("uri", uri.toString())
                    arg.putString("uri", uri.toString())
                    arg.putString("strPath", url)

                    GlobalScope.launch(Dispatchers.Main) {
                        navController.navigate(R.id.nav_video_view_celeb, arg)
                    }
                } else if (from_fragment == "KseriesVideosFragment") {
                    // getInt returns 0 when "masterId" is absent, so seriesid is 0 in that case.
                    seriesid = requireArguments().getInt("masterId")
                    args.putInt("masterId", seriesid)
                    // The series details copied below go into args next to "uri" and "strPath", so
                    // the celebrity view gets the trimmed file and the series data in one bundle.
                    args.putString("fromFragment", "KseriesVideosFragment")
                    kseriesid = requireArguments().getString("id").toString()
                    name = requireArguments().getString("name").toString()
                    videoThumb = requireArguments().getString("thumb").toString()
                    description = requireArguments().getString("description").toString()
                    totalVideoNo = requireArguments().getString("totalVideos").toString()
                    category = requireArguments().getString("category").toString()
                    play_url = requireArguments().getString("play_url").toString()

                    args.putString("id", kseriesid)
                    args.putString("name", name)
                    args.putString("thumb", videoThumb)
                    args.putString("description", description)
                    args.putString("totalVideos", totalVideoNo)
                    args.putString("category", category)
                    args.putString("play_url", play_url)
                    GlobalScope.launch(Dispatchers.Main) {
                        navController.navigate(R.id.nav_video_view_celeb, args)
                    }


                } else if (from_fragment == "AddKseriesVideoFragment") {
                    // Same as the branch above, series details included.
                    seriesid = requireArguments().getInt("masterId")
                    args.putInt("masterId", seriesid)
                    // Reports KseriesVideosFragment rather than its own name, so the receiving
                    // screen handles both origins alike.
                    args.putString("fromFragment", "KseriesVideosFragment")
                    kseriesid = requireArguments().getString("id").toString()
                    name = requireArguments().getString("name").toString()
                    videoThumb = requireArguments().getString("thumb").toString()
                    description = requireArguments().getString("description").toString()
                    totalVideoNo = requireArguments().getString("totalVideos").toString()
                    category = requireArguments().getString("category").toString()
                    play_url = requireArguments().getString("play_url").toString()

                    args.putString("id", kseriesid)
                    args.putString("name", name)
                    args.putString("thumb", videoThumb)
                    args.putString("description", description)
                    args.putString("totalVideos", totalVideoNo)
                    args.putString("category", category)
                    args.putString("play_url", play_url)
                    GlobalScope.launch(Dispatchers.Main) {
                        navController.navigate(R.id.nav_video_view_celeb, args)
                    }

                } else if (from_fragment == "CelebrityMyChallenges") {
                    val arg = Bundle()
                    // Passes its own name on, with only the uri and the trimmed path.
                    arg.putString("fromFragment", "CelebrityMyChallenges")
                    arg.putString("uri", uri.toString())
                    arg.putString("strPath", url)
                    GlobalScope.launch(Dispatchers.Main) {
                        navController.navigate(R.id.nav_video_view_celeb, arg)
                    }
                } else if (from_fragment == "VideoEditorFragment") {
                    // The trim came from the editor, so the editor is reopened on the trimmed file
                    // in place of the trimmer.
                    val arg = Bundle()
                    arg.putString("fromFragment", "VideoEditorFragment")
                    arg.putString("uri", uri.toString())
                    arg.putString("strPath", url)
                    GlobalScope.launch(Dispatchers.Main) {
                        navController.popBackStack()
                        navController.navigate(R.id.nav_video_editor, arg)
                    }

                }


            }
        } catch (e: Exception) {
            // Any failure here, such as a missing dialog or a navigation error, is only printed,
            // and the user stays on the trimmer.
            e.printStackTrace()
        }
    }

    /**
     * Releases the trimmer view's resources; no navigation happens here, so leaving is left to the
     * cancel button.
     */
    override fun onCancel() {
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onDestroy()
    }

    /**
     * Creates the dialog at most once, with an empty title. Later calls only replace the message;
     * for example, a second call with new text reuses the same dialog. ProgressDialog.show already
     * displays it, so the show() in onStartTrim acts on an open dialog.
     */
    fun buildDialog(msg: String): ProgressDialog {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(activity, "", msg)
        }
        mProgressDialog!!.setMessage(msg)
        return mProgressDialog!!
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback and flags the view to restore its state when the fragment comes back.
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onVideoPause()
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).setRestoreState(true)
    }

    override fun onResume() {
        super.onResume()
    }
}
