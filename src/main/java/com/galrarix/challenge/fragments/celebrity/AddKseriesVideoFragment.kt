/*
 * Collects a title and a description for a series video, uploads the video file through Amplify
 * Storage, then registers the uploaded file with the server as a series video. The steps run in
 * order: checkInput, uploadVideo, the storage callbacks, then addVideo. The progress dialog stays
 * up from the start of the upload until the server answers or a failure is reported. On success,
 * the series' arguments are carried forward to the success screen.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.KSeriesAddVideoRequest
import com.galrarix.challenge.model.celebrity.output.celeb_register.ResponseCelebRegister
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * Adds a recorded or picked video to a series: a title and a description, then the video is
 * uploaded and added as the series' next episode. The series' own values come in the arguments
 * (KseriesVideosFragment's, passed on through the video screens) and go back to the series' video
 * list through the success screen.
 */
class AddKseriesVideoFragment : BaseFragment() {
    /**
     * Local path of the video to upload, from the strPath argument.
     */
    var strPath = ""
    /**
     * Series id sent as kSeriesMasterId; 0 when the argument is absent.
     */
    var masterId = 0
    var name = ""
    /**
     * Thumbnail sent as videoFileThumbNail, taken from the thumb argument.
     */
    var videoThumb = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_kseries_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calling toString() on a missing string gives the text null rather than an empty string.
        strPath = requireArguments().getString("strPath").toString()
        masterId = requireArguments().getInt("masterId")
        name = requireArguments().getString("name").toString()
        videoThumb = requireArguments().getString("thumb").toString()
        requireView().findViewById<TextView>(R.id.tvSeriesName).text = name
        requireView().findViewById<ImageView>(R.id.backButtonAddVideo).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<Button>(R.id.submitButton).setOnClickListener {
            if (checkInput()) uploadVideo()
        }
    }

    private fun checkInput(): Boolean {
        // The title is checked before the description, so only the first blank field's message
        // shows; blank means empty or whitespace only.
        val message = when {
            requireView().findViewById<EditText>(R.id.videoTitle).text.isBlank() -> "Enter Video Title"
            requireView().findViewById<EditText>(R.id.videoDescription).text.isBlank() -> "Enter Video Description"
            else -> return true
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        return false
    }

    private fun uploadVideo() {
        // Without a network, a dialog explains the problem and no progress dialog is shown.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val videoFile = File(strPath)
        // The key puts a random UUID before the file name, so uploading the same file twice makes
        // two separate objects.
        Amplify.Storage.uploadFile("videos/" + UUID.randomUUID().toString() + "_" + videoFile.name, videoFile, StorageUploadFileOptions.defaultInstance(),
            { result ->
                Amplify.Storage.getUrl(result.key,
                    { success ->
                        // drop the query string of the signed URL
                        val url = success.url.toString()
                        // The file name sent is the local one, without the UUID prefix used in the
                        // storage key.
                        addVideo(url.substring(0, url.indexOf("?")), videoFile.name)
                    },
                    { fail ->
                        Log.e("AddKseriesVideo", "URL failed", fail)
                        uploadFailed()
                    })
            },
            { error ->
                Log.e("AddKseriesVideo", "Upload failed", error)
                uploadFailed()
            })
    }

    private fun uploadFailed() {
        // When the fragment is no longer attached to an activity, nothing is shown.
        val act = activity ?: return
        act.runOnUiThread {
            progressDialogUtil.hideProgressDialog()
            Toast.makeText(act, "Something went wrong!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun addVideo(videoUrl: String, fileName: String) {
        // Needs a logged-in celebrity session; its username fills both createdBy and updatedBy,
        // and its token goes with the call.
        val celebrity = sessionManager.celebData!!
        val request = KSeriesAddVideoRequest(
            createdBy = celebrity.username,
            kSeriesMasterId = masterId,
            updatedBy = celebrity.username,
            uploadedDate = DateFormat.format("yyyy-MM-dd", Date()).toString(),
            videoDescription = requireView().findViewById<EditText>(R.id.videoDescription).text.toString(),
            videoFileLocation = videoUrl,
            videoFileName = fileName,
            videoFileThumbNail = videoThumb,
            videoTitle = requireView().findViewById<EditText>(R.id.videoTitle).text.toString()
        )
        // The JSON content type and the prefixed token are passed to addKSeriesVideo along with
        // the request.
        BaseApplication.getDefaultContext().apiService
            .addKSeriesVideo("application/json", strTokenPrefix + celebrity.token, request)
            .enqueue(object : ServiceCallback<ResponseCelebRegister>() {
                override fun onSuccess(response: ResponseCelebRegister) {
                    progressDialogUtil.hideProgressDialog()
                    if (response.success == true) {
                        val bundle = Bundle()
                        // Passes the series' values on unchanged so the series video list can be
                        // shown again; a key missing from the arguments is passed as null.
                        for (key in listOf("id", "name", "thumb", "description", "totalVideos", "category", "play_url")) {
                            bundle.putString(key, requireArguments().getString(key))
                        }
                        bundle.putString("message", response.message)
                        bundle.putString("fromFragment", "AddKseriesVideoFragment")
                        // the form goes first, as the other series forms do: the success screen's
                        // OK pops the way back to the series list by count
                        navController.popBackStack()
                        navController.navigate(R.id.nav_celeb_upload_success, bundle)
                    } else {
                        // Any answer whose success is not true, including null, goes to the error
                        // screen.
                        navController.navigate(R.id.nav_celeb_upload_error)
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    // Shows the failure message in a dialog; the form stays open for another try.
                    dialogUtil.showDialog(error.message)
                }
            })
    }
}
