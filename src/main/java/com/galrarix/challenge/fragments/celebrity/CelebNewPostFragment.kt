/*
 * Lets a celebrity user publish a local video as a new post. When the view is created, initVideo
 * reads the video path from the fragment arguments and shows a thumbnail and the duration in
 * seconds. The post button checks for a session, a non-blank title and a ticked disclaimer. It
 * then uploads the file to Amplify Storage, asks for a URL for the stored key, cuts the query
 * string from that URL and sends it with the title to the backend's newPost call. On success it
 * pops two back-stack entries and opens the upload-success screen, and every failure path hides
 * the shared progress dialog.
 */
package com.galrarix.challenge.fragments.celebrity

import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.JsonObject

import java.io.File
import java.util.UUID

/**
 * Holds the chosen video path in plain fields filled from the arguments, so a click always uploads
 * whatever initVideo stored.
 */
class CelebNewPostFragment : BaseFragment() {
    var uri: String = ""
    var strPath: String = ""
    var strPath1: String = ""
    /**
     * When true, the post button uploads strPath1 instead of strPath.
     */
    var isCompressed = false

    lateinit var progressDialog: ProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_celeb_new_post, container, false)
    }

    /**
     * initVideo runs before setClick, so the path fields are filled before any click can read
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVideo()
        setClick()
    }

    private fun setClick() {
        // Nothing happens on a click while no celebrity session is stored, which is the guarantee
        // that lets callAPItoUploadVideo dereference celebData with !!.
        requireView().findViewById<Button>(R.id.addNewPostChallenge).setOnClickListener {
            if (sessionManager.celebData != null) {
                // A title made only of spaces counts as empty, and it is checked before the
                // disclaimer, so only one toast appears per click.
                if (requireView().findViewById<EditText>(R.id.editTextPost).text.toString()
                        .isBlank()
                )
                    Toast.makeText(
                        requireContext(),
                        "Please fill title or hash tag",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                else if (!requireView().findViewById<CheckBox>(R.id.disclaimerCheck).isChecked) {
                    Toast.makeText(
                        requireContext(),
                        "Please accept the disclaimer",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    // The title is read again at click time, so the newest text is sent, not the
                    // text at view creation.
                    if (isCompressed)
                        callAPItoUploadVideo(
                            strPath1,
                            requireView().findViewById<EditText>(R.id.editTextPost).text.toString()
                        )
                    else
                        callAPItoUploadVideo(
                            strPath,
                            requireView().findViewById<EditText>(R.id.editTextPost).text.toString()
                        )
                }
            }
        }
        // Leaves the screen without uploading.
        requireView().findViewById<ImageView>(R.id.backNewPost).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.tvTerms).setOnClickListener {
            // startActivity throws when no app can open the link, and the catch keeps the fragment
            // alive in that case.
            try {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://app.example/Web/terms")
                startActivity(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initVideo() {
        // The dialog cannot be dismissed by the user and starts with a zero-percent message.
        progressDialog = ProgressDialog(requireContext())
        progressDialog.setCancelable(false)
        progressDialog.setMessage("0%   Preparing")

        // getString gives null for a missing key, and toString turns that null into the text
        // "null" rather than failing here.
        uri = requireArguments().getString("uri").toString()
        strPath = requireArguments().getString("strPath").toString()
        val s = strPath
        try {
            // Any exception from the thumbnail or player steps skips the rest of this block, so
            // the thumbnail and duration views may stay empty.
            val thumb = ThumbnailUtils.createVideoThumbnail(
                s,
                2
            )
            requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new)
                .setImageBitmap(thumb)


            val mediaPlayer: MediaPlayer =
                MediaPlayer.create(context, Uri.fromFile(File(strPath)))
            // duration is in milliseconds and integer division drops the fraction, so 12,900 ms is
            // shown as "12 s".
            val duration =
                mediaPlayer.duration / 1000

            requireView().findViewById<TextView>(R.id.tvDuraation).text =
                "$duration s"
        } catch (e: Exception) {

        }

    }

    /**
     * Runs in four async stages: upload the file, get a URL for its key, call newPost, then
     * navigate. Each stage's failure hides the progress dialog and shows a message.
     */
    private fun callAPItoUploadVideo(filePath: String, name: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // The header value is the stored prefix joined to the session token, built once before the
        // upload so later callbacks reuse it.
        val token = strTokenPrefix + sessionManager.celebData!!.token

        // From here on, each outcome path calls hideProgressDialog exactly once.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val options = StorageUploadFileOptions.defaultInstance()
        val file = File(filePath)

        try {
            // Files are stored under "videos/" plus a random prefix and their own name, so each
            // upload gets its own key. This try only covers starting the upload; failures
            // after that arrive through the error callbacks below.
            Amplify.Storage.uploadFile("videos/" + UUID.randomUUID().toString() + "_" + file.name, file, options,
                { progress ->
                    Log.e(
                        "MyAmplifyApp",
                        "Fraction completed: ${progress.fractionCompleted}"
                    )
                },
                { you ->

                    Log.e("MyAmplifyApp", "Upload Success" + you.key)

                    // Only runs after a successful upload and uses the key just returned, so the
                    // URL points at this upload.
                    Amplify.Storage.getUrl(
                        you.key,
                        { result ->

                            var url = result.url.toString()
                            // Drop the query string of the signed URL
                            url =
                                "" + url.substring(
                                    0,
                                    url.indexOf("?")
                                )
                            // Logs the full URL, query included, while the trimmed copy is what
                            // goes to the backend.
                            Log.e("MyAmplifyApp URL", "Upload ${result.url}")

                            // The request body carries two fields: videoUrl as
                            // "videos/k_a.mp4?sig=1" trimmed to "videos/k_a.mp4", and name as the
                            // typed title.
                            val jsonObject = JsonObject()
                            jsonObject.addProperty(
                                "videoUrl",
                                url
                            )
                            jsonObject.addProperty(
                                "name",
                                name
                            )

                            BaseApplication.getDefaultContext().apiService.newPost(token, jsonObject)
                                .enqueue(object : ServiceCallback<CommonResponse>() {
                                    // A null success flag makes !! throw, and the catch then shows
                                    // an empty dialog; finally hides the progress dialog in every
                                    // branch.
                                    override fun onSuccess(result: CommonResponse) {
                                        try {
                                            if (result.success!!) {
                                                // The bundle tells the success screen which message
                                                // to show and which screen the user came from.
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "message",
                                                    "Upload Success"
                                                )
                                                bundle.putString(
                                                    "fromFragment",
                                                    "MyExplore"
                                                )
                                                // Two pops remove this screen and the one before it,
                                                // so back from the success screen does not return to
                                                // either.
                                                navController.popBackStack()
                                                navController.popBackStack()
                                                navController.navigate(
                                                    R.id.nav_celeb_upload_success,
                                                    bundle
                                                )
                                            } else {
                                                dialogUtil.showDialog(result.message)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            dialogUtil.showDialog("")
                                        } finally {
                                            progressDialogUtil.hideProgressDialog()
                                        }
                                    }

                                    // Network or server failures show the error's message and
                                    // leave the user on this screen so they can retry.
                                    override fun onFail(error: ServiceError) {
                                        progressDialogUtil.hideProgressDialog()
                                        dialogUtil.showDialog(error.message)
                                    }
                                })
                        },
                        {
                            // URL lookup failed after the file was already stored, so the uploaded
                            // object stays in storage with no post pointing to it.
                            Log.e(
                                "RESULT",
                                "KEY fail " + it.message
                            )
                            requireActivity().runOnUiThread {
                                Toast.makeText(
                                    requireActivity(),
                                    "Something went wrong!",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            progressDialogUtil.hideProgressDialog()
                        })
                },
                {
                    // Upload failure: the toast and the dialog hide both run inside runOnUiThread.
                    Log.e("MyAmplifyApp", "Upload failed", it)
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT)
                            .show()
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            )
        } catch (e: Exception) {

            // Shown on the calling thread when uploadFile throws before any callback runs.
            Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT)
                .show()
            progressDialogUtil.hideProgressDialog()
        }
    }
}
