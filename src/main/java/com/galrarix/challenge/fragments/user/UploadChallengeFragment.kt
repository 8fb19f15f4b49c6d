/*
 * Uploads a recorded video to Amplify Storage, then posts its URL to the challenge. onViewCreated
 * reads the path and name, shows a thumbnail and wires the upload button. callAPItoUploadVideo
 * then chains three asynchronous steps: uploadFile, getUrl for the stored key, and uploadVideo
 * with the URL, name, challenge id and answers. The progress dialog opens before the first step,
 * and every success and failure branch hides it.
 */
package com.galrarix.challenge.fragments.user

import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.UUID

/**
 * Enters the recorded video ("strPath") in the challenge the user is beating (the session's
 * challenge id): the file goes to storage, then its URL to the challenge.
 */
class UploadChallengeFragment : BaseFragment() {
    /**
     * Both are filled from the arguments in onViewCreated before the upload button can be tapped.
     */
    var strPath = ""
    var name = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_upload_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        strPath = requireArguments().getString("strPath").toString()
        name = requireArguments().getString("name").toString()
        view.findViewById<TextView>(R.id.tvChallengeName).text = name
        // If a thumbnail can't be made, the image stays empty and the screen still opens.
        try {
            view.findViewById<ImageView>(R.id.imgThumbnail).setImageBitmap(
                ThumbnailUtils.createVideoThumbnail(strPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            )
        } catch (ignored: Exception) {
        }
        view.findViewById<ImageView>(R.id.imgBackUpload).setOnClickListener { navController.popBackStack() }
        view.findViewById<Button>(R.id.btnUpload).setOnClickListener {
            // Guests go to mobile login, so callAPItoUploadVideo only runs with userData set,
            // which the !! there relies on.
            if (sessionManager.userData == null) {
                navController.navigate(R.id.navigation_mobile_login)
            } else {
                callAPItoUploadVideo(strPath)
            }
        }
    }

    private fun callAPItoUploadVideo(filePath: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val token = strTokenPrefix + sessionManager.userData!!.token
        // The challenge id comes from the session, not from this screen's arguments.
        val challengeId = sessionManager.getChallengeId()
        // When there are no questionnaire answers, an empty JSON array is sent.
        val answers = requireArguments().getString("questionarrie") ?: "[]"
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val file = File(filePath)
        try {
            // The random UUID prefix keeps two files with the same name from sharing a storage
            // key. For example, clip.mp4 is stored as videos/<uuid>_clip.mp4.
            Amplify.Storage.uploadFile("videos/" + UUID.randomUUID().toString() + "_" + file.name, file, StorageUploadFileOptions.defaultInstance(),
                { progress -> Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}") },
                { result ->
                    Amplify.Storage.getUrl(result.key,
                        { success ->
                            val link = "" + success.url
                            // Keeps the part before the first '?', dropping the query string that
                            // getUrl adds, so only the object's address is posted.
                            val url = link.substring(0, link.indexOf("?"))
                            // Every field is sent as a text/plain part.
                            val text = "text/plain".toMediaTypeOrNull()
                            BaseApplication.getDefaultContext().apiService.uploadVideo(
                                token, url.toRequestBody(text), name.toRequestBody(text),
                                challengeId.toRequestBody(text), answers.toRequestBody(text)
                            ).enqueue(object : ServiceCallback<CommonResponse>() {
                                override fun onSuccess(response: CommonResponse) {
                                    progressDialogUtil.hideProgressDialog()
                                    if (response.success == true) {
                                        Toast.makeText(requireContext(), "Upload Success", Toast.LENGTH_SHORT).show()
                                        // Pops everything above the challenge destination, leaving
                                        // that destination on top.
                                        navController.popBackStack(R.id.navigation_challenge, false)
                                    } else {
                                        dialogUtil.showDialog(response.message)
                                    }
                                }

                                override fun onFail(error: ServiceError) {
                                    progressDialogUtil.hideProgressDialog()
                                    dialogUtil.showDialog(error.message)
                                }
                            })
                        },
                        { fail ->
                            Log.e("RESULT", "KEY fail " + fail.message)
                            // A failed URL lookup only logs and hides the dialog, and no message
                            // is shown.
                            progressDialogUtil.hideProgressDialog()
                        })
                },
                { error ->
                    Log.e("MyAmplifyApp", "Upload failed", error)
                    // activity?. skips the toast when the fragment is detached, and runOnUiThread
                    // runs the toast and the dismissal on the main thread.
                    activity?.runOnUiThread {
                        Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
                        progressDialogUtil.hideProgressDialog()
                    }
                })
        } catch (e: Exception) {
            // Catches failures thrown synchronously by uploadFile itself, before any callback
            // runs.
            Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
            progressDialogUtil.hideProgressDialog()
        }
    }
}
