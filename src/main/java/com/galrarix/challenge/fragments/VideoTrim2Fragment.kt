/*
 * Hosts a video trimming screen: it loads the "strPath" argument into the VideoTrimmerView and
 * registers itself as that view's trim listener. The view then calls onStartTrim, which shows a
 * shared progress dialog, and later onFinishTrim, which dismisses the dialog and navigates to
 * nav_video_editor with the trimmed file as the new "strPath". The cancel button pops the back
 * stack, and onPause pauses the view's playback.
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

class VideoTrim2Fragment : BaseFragment(), VideoTrimListener {
    var uri: String = ""
    var strPath: String = ""
    var from_fragment: String = ""
    var kseriesid: String = ""
    var videoThumb: String = ""
    var totalVideoNo: String = ""
    var category: String = ""
    var description: String = ""
    var name: String = ""
    var play_url: String = ""
    var seriesid: Int = 0

    private var mProgressDialog: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_trim2, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // requireArguments throws if no bundle was set, and the catch below only logs it.
            // Calling toString on a missing key's null gives the text "null" instead.
            uri = requireArguments().getString("uri").toString()
            strPath = requireArguments().getString("strPath").toString()

            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view)
                .setOnTrimVideoListener(this)
            // strPath, not uri, is the source loaded into the trimmer; uri is only passed on to
            // the next screen.
            requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view)
                .initVideoByURI(Uri.parse(strPath))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requireView().findViewById<TextView>(R.id.cancelBtn)
            .setOnClickListener(View.OnClickListener {
                navController.popBackStack()

            })


    }

    override fun onStartTrim() {
        val msg = resources.getString(R.string.trimming)
        val dialog = buildDialog(msg)
        dialog.show()
    }

    override fun onFinishTrim(url: String) {
        try {
            // This assumes onStartTrim already built the dialog. If it did not, this throws, and
            // the catch skips the navigation below.
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
            ToastUtil.longShow(activity, getString(R.string.trimmed_done))
            val bundle = Bundle()
            // The original uri goes on unchanged, while strPath is replaced by the trimmed output
            // path.
            bundle.putString("uri", uri.toString())

            bundle.putString("strPath", url.toString())
            bundle.putString("fromFragment", requireArguments().getString("fromFragment"))

            // File length is in bytes, so dividing by 1024f gives kilobytes as a float (2048 bytes
            // logs 2.0 KB). A missing file logs 0.0.
            Log.e("VideoTrimmer", "File size: " + File(url).length() / 1024f + " KB")
            Log.e("path", "User")
            Log.e("path", "output file: $url")
            navController.navigate(R.id.nav_video_editor, bundle)

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onCancel() {
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onDestroy()
    }


    /**
     * Only one dialog is ever created. The first call creates and shows it, and later calls only
     * update its message.
     */
    fun buildDialog(msg: String): ProgressDialog {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(activity, "", msg)
        }
        mProgressDialog!!.setMessage(msg)
        return mProgressDialog as ProgressDialog

    }


    override fun onPause() {
        super.onPause()
        // Pauses playback and passes true to the view's setRestoreState before the fragment leaves
        // the foreground.
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).onVideoPause()
        requireView().findViewById<VideoTrimmerView>(R.id.trimmer_view).setRestoreState(true)

    }

    override fun onResume() {
        super.onResume()

    }


}
