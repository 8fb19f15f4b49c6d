/*
 * Shows a recorded challenge clip and lets the user play or pause it, continue to the upload
 * screen, or record it again within a retake budget kept in the session. initVideo copies the
 * arguments into fields. Both the Next button and the retake result forward these fields
 * unchanged, except for the new clip paths. A retake launches the camera with request code 200. On
 * return this fragment is popped and reopened with the new uri and strPath, so each clip gets a
 * fresh instance. The retake count is read from and written back to the session manager as a
 * string.
 */
package com.galrarix.challenge.fragments.user

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.simplemobiletools.camera.activities.CameraMainActivity

class VideoViewFragment : BaseFragment(){

    var uri=""
    var strPath=""
    var strPath1=""
    var VideoDuration=""
    var challengeUrl=""
    var name=""
    /**
     * Remaining retakes; the Retake button is shown only while this is above zero.
     */
    var retake = 0
    /**
     * Overwritten in initVideo by getInt, which yields 0 when the key is missing, so -1 only holds
     * until then.
     */
    var isELiteChallenge = -1
    var eliteAmount = ""
    lateinit var progressDialog: ProgressDialog

    var isCompressed = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The session stores the count as text, and the literal "null" means nothing was saved,
        // which leaves retake at 0 and the button hidden.
        if (getSessionManager().getRetake() != "null")
        {
            retake = getSessionManager().getRetake().toInt()
        }
        if (retake > 0){
            requireView().findViewById<Button>(R.id.btnRetake).visibility = View.VISIBLE
        }else{
            requireView().findViewById<Button>(R.id.btnRetake).visibility = View.GONE
        }

        initVideo()
        setClick()
    }

    // video_view set-up
    private fun initVideo() {
        Log.e("bearer","VideoView beat challenge")

        progressDialog = ProgressDialog(requireContext())
        progressDialog.setCancelable(false)
        progressDialog.setMessage("0%   Preparing")

        // A missing string argument becomes the text "null" through toString, and that text is
        // forwarded as is.
        uri = requireArguments().getString("uri").toString()
        strPath = requireArguments().getString("strPath").toString()
        VideoDuration = requireArguments().getString("VideoDuration").toString()
        challengeUrl = requireArguments().getString("challengeUrl").toString()
        name = requireArguments().getString("name").toString()
        isELiteChallenge = requireArguments().getInt("isEliteChallenge")
        eliteAmount = requireArguments().getString("eliteAmount").toString()

        // strPath, not uri, is what the preview plays.
        requireView().findViewById<VideoView>(R.id.videoView_user).setVideoURI(Uri.parse(strPath))
        // Starting, seeking to 1 ms and pausing leaves the view on an early frame instead of a
        // blank surface.
        requireView().findViewById<VideoView>(R.id.videoView_user).start()
        requireView().findViewById<VideoView>(R.id.videoView_user).seekTo(1)
        requireView().findViewById<VideoView>(R.id.videoView_user).pause()
    }

    private fun setClick() {
        requireView().findViewById<ImageView>(R.id.videoplayClick).setOnClickListener(View.OnClickListener {
            // The icon shows what the next tap will do: play after pausing, pause after starting.
            if (requireView().findViewById<VideoView>(R.id.videoView_user).isPlaying) {
                requireView().findViewById<VideoView>(R.id.videoView_user).pause()
                requireView().findViewById<ImageView>(R.id.videoplayClick).setImageDrawable(resources.getDrawable(R.drawable.ic_play_vector))
            } else {
                requireView().findViewById<VideoView>(R.id.videoView_user).start()
                requireView().findViewById<ImageView>(R.id.videoplayClick).setImageDrawable(resources.getDrawable(R.drawable.ic_pause_vector))
            }

        })
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener(View.OnClickListener {
            // This fragment is popped before navigating, so it is not left under the upload screen
            // on the back stack.
            getNavController().popBackStack()
            val bundle = Bundle()
            bundle.putString("uri", uri)
            Log.e("StrPath", "PATH" + strPath1)
            bundle.putString("strPath", strPath)
            // The same path goes out under both "strPath" and "strPathTest"; "questionarrie" is
            // read from this fragment's own arguments and passed through.
            bundle.putString("strPathTest", strPath)
            bundle.putString("VideoDuration",VideoDuration)
            bundle.putString("challengeUrl",challengeUrl)
            bundle.putString("name",name)
            bundle.putInt("isEliteChallenge",isELiteChallenge)
            bundle.putString("eliteAmount",eliteAmount)
            bundle.putString("questionarrie", requireArguments().getString("questionarrie"))
            getNavController().navigate(R.id.nav_upload_challenge, bundle)
        })

        requireView().findViewById<Button>(R.id.btnRetake).setOnClickListener(View.OnClickListener {
            // The count is lowered and saved before the camera opens, so 2 becomes 1 and the
            // button stays visible on return, while 1 becomes 0 and the button hides.
            if (retake > 0){
                retake--
                getSessionManager().setRetake(retake.toString())
                startActivityForResult(Intent(activity, CameraMainActivity::class.java).putExtra("DurationInSeconds", VideoDuration).putExtra("from", "challenge"), 200)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves the current clip and count untouched.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            uri = data.getStringExtra("uri").toString()
            strPath = data.getStringExtra("strPath").toString()
            // Read again from the session rather than from the field, so a value stored while the
            // camera ran takes effect.
            retake = getSessionManager().getRetake().toInt()
            Log.d("RETAKE_COUNT", retake.toString())
            if (retake > 0){
                requireView().findViewById<Button>(R.id.btnRetake).visibility = View.VISIBLE
            }else{
                requireView().findViewById<Button>(R.id.btnRetake).visibility = View.GONE
            }

            setClick()

            val bundle = Bundle()
            bundle.putString("uri", uri)
            bundle.putString("strPath", strPath)
            bundle.putString("VideoDuration",VideoDuration)
            bundle.putString("challengeUrl",challengeUrl)
            bundle.putString("name",name)
            bundle.putInt("isEliteChallenge",isELiteChallenge)
            bundle.putString("eliteAmount",eliteAmount)
            bundle.putString("questionarrie", requireArguments().getString("questionarrie"))
            // Pops this fragment and reopens nav_video_view with the new paths, so a fresh
            // instance runs initVideo on the retaken clip.
            getNavController().popBackStack()
            getNavController().navigate(R.id.nav_video_view, bundle)
        }

    }
}
