/*
 * Shows a user's saved payment cards in a RecyclerView and, when one is tapped and confirmed, runs
 * a chain of steps. The chain uploads the recorded video at strPath to Amplify Storage, sends its
 * URL with the challenge id and answers to the server, charges the chosen card, deducts points for
 * the challenge, then reloads the user's points. Each step starts the next only from its success
 * callback, so the order upload, uploadVideo, payment, deduction, getPoints is fixed. Every
 * network step first checks connectivity and shows a progress dialog that its callbacks close, and
 * failures open retry screens that restart only the failed stage. From the final success screen
 * the user either returns to the challenge screen or builds a side-by-side duet video with FFmpeg
 * in three chained steps.
 */
package com.galrarix.challenge.adapter

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.StatisticsCallback
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.MakePaymentCardList
import com.galrarix.challenge.model.Product1
import com.galrarix.challenge.model.SavedCards
import com.galrarix.challenge.model.SingleQuestionAnswer
import com.galrarix.challenge.model.getPoint.GetPoints
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.DialogUtil
import com.galrarix.challenge.utils.ProgressDialogUtil
import com.galrarix.challenge.utils.SessionManager
import com.galrarix.challenge.utils.UtilsClass
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.makeramen.roundedimageview.RoundedImageView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * Holds what the payment chain needs for one challenge. token goes to every API call, id is the
 * challenge id sent with the upload, listData is the answer list sent as JSON, Amount is the price
 * charged, strPath is the user's recorded video and challengePath the challenge video.
 * newfirstVideoPath, newsecondVideoPath and outputFile are where the duet steps write their scaled
 * copies and the joined result.
 */
class SaveCardListEliteAdapter(
    private var requireActivity: FragmentActivity,
    private var savedCardsList: ArrayList<SavedCards>?,
    private var sessionManager: SessionManager,
    private var token: String,
    private var utils: UtilsClass,
    var dialogUtil: DialogUtil,
    var progressDialogUtil: ProgressDialogUtil,
    private val VideoDuration: String?,
    private val Amount: String?,
    private val outputFile: String?,
    private val newfirstVideoPath: String?,
    private val newsecondVideoPath: String,
    private val strPath: String?,
    private val challengePath: String,
    private val navController: NavController,
    private val id: String,
    private val listData: ArrayList<SingleQuestionAnswer>
): RecyclerView.Adapter<SaveCardListEliteAdapter.ViewHolder>() {
    /**
     * savedCardsList must be non-null while the adapter is attached, or the !! throws; an empty
     * list gives zero rows.
     */
    override fun getItemCount(): Int {
        return savedCardsList!!.size
    }

    /**
     * videoUrl1 is the local file to upload and id1 is the chosen card's id, which is only carried
     * along to the payment step; the challenge id sent to the server comes from the adapter's id
     * field instead.
     */
    private fun callAPItoUploadVideo(
        videoUrl1: String,
        id1: String
    ) {
        val isNetwork = utils.isNetworkStatusAvialable(requireActivity)
        if (!isNetwork) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
        } else {
            // These three text parts are built once before the upload and reused by the request in
            // the URL callback; record_video always carries the same fixed text.
            val record_video = RequestBody.create("text/plain".toMediaTypeOrNull(), "test video")
            val challenge_id = RequestBody.create("text/plain".toMediaTypeOrNull(), id)
            val answerMedia = RequestBody.create("text/plain".toMediaTypeOrNull(), Gson().toJson(listData))

            Log.d("QUESTION_ANSWER", Gson().toJson(listData))
            // This progress dialog stays up through the upload and the URL lookup; each failure
            // branch below and the finally of the server callback close it.
            progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))

            val fileToUpload = File(videoUrl1)

            Log.e("FILE PATH",videoUrl1)
            // The try only covers starting the upload; errors reported later arrive through the
            // failure callbacks, not this catch.
            try {
                // The file is stored under "videos/" plus a random prefix and its file name. An upload
                // failure is only logged, and the progress dialog is closed.
                Amplify.Storage.uploadFile(
                    "videos/" + UUID.randomUUID().toString() + "_" + fileToUpload.name, fileToUpload, StorageUploadFileOptions.defaultInstance(),

                    {
                        // Progress is only logged, so the user sees the progress dialog with no
                        // percentage.
                        Log.e("MyAmplifyApp", "Fraction completed: ${it.fractionCompleted}")

                    },
                    { result ->
                        Log.e("MyAmplifyApp", "Upload Success" + result.key)

                        // The uploaded key is turned into a URL before the server hears of the
                        // video, so the server request never starts if this lookup fails.
                        Amplify.Storage.getUrl(result.key,
                            {
                                // keep only the part of the URL before the query string
                                var urlLocal = "" + it.url
                                // For example ".../videos/abc_clip.mp4?sig=1" becomes
                                // ".../videos/abc_clip.mp4". A URL without "?" makes indexOf
                                // return -1, and substring then throws inside this callback.
                                urlLocal = urlLocal.substring(0, urlLocal.indexOf("?"))
                                Log.e("RESULT", "KEY Success " + urlLocal)

                                val video_url = RequestBody.create("text/plain".toMediaTypeOrNull(), urlLocal)

                                // This call object is built only so its request can be logged; it
                                // is not enqueued, and a second call with the same parts is
                                // created below for sending.
                                var request = BaseApplication.getDefaultContext().getApiService().uploadVideo(
                                    token,
                                    video_url,
                                    record_video,
                                    challenge_id,
                                    answerMedia
                                )
                                    .request()

                                Log.e(
                                    "UploadChallengeFragment",
                                    "request: $request"
                                )

                                var call = BaseApplication.getDefaultContext().getApiService().uploadVideo(
                                    token,
                                    video_url,
                                    record_video,
                                    challenge_id,
                                    answerMedia
                                )
                                // Both callbacks close the progress dialog; on success the chain
                                // moves to payment with the card id, and a false success flag
                                // opens the upload retry screen.
                                call.enqueue(object : ServiceCallback<CommonResponse>() {
                                    override fun onFail(serviceError: ServiceError) {
                                            Log.e("Failed", "" + serviceError.getStatusCode())
                                            Log.e("Failed", "" + serviceError.getMessage())
                                            Log.e("Failed", "" + serviceError.getError())
                                        progressDialogUtil.hideProgressDialog()
                                        dialogUtil.showDialog(serviceError.getMessage())
                                    }

                                    override fun onSuccess(loginResponse: CommonResponse) {
                                        try {
                                            // A null success flag throws on the !! and ends in the
                                            // catch, which shows the exception text instead of a
                                            // retry screen.
                                            if (loginResponse.success!!) {
                                                Log.e(
                                                    "SavedCardList",
                                                    "response1: $loginResponse"
                                                )
                                                callApiForPayment(id1)
                                            } else {
                                                showUploadFailDialog(id1)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            dialogUtil.showDialog("call APi: " + e)
                                        } finally {
                                            // This finally runs after callApiForPayment has
                                            // already asked for its own progress dialog, because
                                            // that method returns as soon as its request is
                                            // enqueued.
                                            progressDialogUtil.hideProgressDialog()
                                        }
                                    }

                                })
                            },
                            {
                                Log.e("RESULT", "KEY fail " + it.message)
                                progressDialogUtil.hideProgressDialog()
                            }
                        )
                    },
                    {
                        Log.e("MyAmplifyApp", "Upload failed", it)

                        progressDialogUtil.hideProgressDialog()
                    }
                )
            } catch (e: Exception) {
                // Closes the dialog when starting the upload throws synchronously.
                progressDialogUtil.hideProgressDialog()
            }
        }
    }


    /**
     * Full-screen retry screen for a rejected upload; cardId is carried so a retry still pays with
     * the same card.
     */
    fun showUploadFailDialog(cardId:String) {
        val dialog =  Dialog(requireActivity,android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.upload_fail_screen)

        val img_close = dialog.findViewById(R.id.imageView) as ImageView
        val tvContinue = dialog.findViewById(R.id.tvRetry) as TextView
        // Closing ends the chain here, before callApiForPayment is ever reached.
        img_close!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        tvContinue.setOnClickListener(View.OnClickListener {

            // Retry starts a full new upload from strPath. The dialog closes first, so one tap
            // starts one upload.
            dialog.dismiss()
            callAPItoUploadVideo(strPath!!,cardId)

        })

        dialog.show()
    }

    /**
     * Charges the card whose id is passed in; this parameter shadows the adapter's challenge id
     * field, and the local listData below likewise shadows the answers list. A null id is sent as
     * the text "null" because of toString.
     */
    internal fun callApiForPayment(id: String?) {

        Log.e("SavedCardList", "response4: ")

        val isNetwork = utils.isNetworkStatusAvialable(requireActivity)
        if (!isNetwork) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
        } else {

            // Amount must be non-null and parse as a float, for example "12.50" to 12.5; otherwise
            // this throws before any dialog or request.
            val product1 = Product1(Amount!!.toFloat())
            val listData = MakePaymentCardList(id.toString(),product1)

            progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))

            val call = BaseApplication.getDefaultContext().getApiService().makePaymentCardList(token, listData)
            call.enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onFail(error: ServiceError) {

                    Log.e("SavedCardList", "response2: $error")
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.getMessage())
                }

                override fun onSuccess(loginResponse: ResponseBody) {

                    try {

                        Log.e("SavedCardList", "response3: $loginResponse")
                        // ResponseBody.string() consumes the body, so the JSON is parsed from this
                        // one copy.
                        val strResponse = loginResponse.string()
                        val mainJson = JSONObject(strResponse)

                        // getString returns the value as text, so a JSON true compares equal to
                        // "true"; a missing success key throws and leads to the payment fail
                        // screen through the catch.
                        val strSuccess = mainJson.getString("success")
                        if (strSuccess == "true") {

                            // Only a confirmed payment moves on to deducting points; a null id
                            // throws on the !! and the catch then shows the payment fail screen.
                            deductPoints(id!!)

                        } else {

                            // Any other value, such as "false", offers a retry of the payment
                            // alone.
                            showFailDialog(id)

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        showFailDialog(id)
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }
    }

    /**
     * id is only kept so the retry screen can call this method again; the request sends the
     * challenge id stored in sessionManager, not this value.
     */
    private fun deductPoints(id: String) {

        val isNetwork = utils.isNetworkStatusAvialable(requireActivity)
        if (!isNetwork) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
        } else {

            progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))

            val listData = JsonObject()
            // The body is a single JSON object whose only property is challengeId, taken from the
            // session.
            listData.addProperty("challengeId", sessionManager.getChallengeId())

            val call =
                BaseApplication.getDefaultContext().getApiService()!!.deductPoints(token, listData)
            call.enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onFail(serviceError: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(serviceError.getMessage())
                }

                override fun onSuccess(responseBody: ResponseBody) {
                    try {
                        val strResponse = responseBody.string()
                        val mainJson = JSONObject(strResponse)
                        val strSuccess = mainJson.getString("success")
                        if (strSuccess == "true") {

                            getPoints()

                        } else {
                            // The retry dialog here calls deductPoints only, so the payment is not
                            // sent again.
                            showDeductFailDialog(id)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        showDeductFailDialog(id)
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }
    }


    /**
     * Reloads the user's point balance after the deduction and hands it to the success screen.
     */
    private fun getPoints() {
        val isNetwork = utils.isNetworkStatusAvialable(requireActivity)
        if (!isNetwork) {
            dialogUtil.showDialog(requireActivity.resources.getString(R.string.no_internet))
        } else {
            progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))
            val call = BaseApplication.getDefaultContext().getApiService()!!.getPoints(token)
            call.enqueue(object : ServiceCallback<GetPoints?>() {
                override fun onFail(serviceError: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(serviceError!!.getMessage())
                }

                override fun onSuccess(loginResponse: GetPoints?) {
                    try {
                        // A null response throws on the !! and is reported through the catch with
                        // the exception text.
                        if (loginResponse!!.success) {

                            val userDataLogin = sessionManager.getUserData()
                            // The balance is written into the user data object returned by
                            // sessionManager before the success screen shows the same number; null
                            // user data throws and skips the success screen.
                            userDataLogin!!.setPoints(loginResponse.data.availablePoints)
                            showSuccessDialog(loginResponse.data.availablePoints)
                        } else {
                            dialogUtil.showDialog("getPoints: ")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dialogUtil.showDialog("getPoints: $e")

                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }

                }
            })
        }
    }

    /**
     * Shown last in the chain; the progress dialog wraps only the building and showing of this
     * screen. Its actions split the flow: continue stores VideoDuration and returns to the
     * challenge screen, while textView53 starts the duet processing.
     */
    fun showSuccessDialog(availablePoints: Float) {

        this.progressDialogUtil.showProgressDialog(requireActivity.resources.getString(R.string.please_wait))
        val dialog = Dialog(requireActivity, R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_success_screen)

        val img_close = dialog.findViewById(R.id.imageView) as ImageView
        val tvContinue = dialog.findViewById(R.id.tvDismiss) as TextView
        val textView53 = dialog.findViewById(R.id.textView53) as TextView
        val tvPoint = dialog.findViewById(R.id.tvPoint) as TextView

        // The float prints in Kotlin's format, so 120 points shows as "120.0".
        tvPoint.setText(availablePoints.toString())
        img_close!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        tvContinue.setOnClickListener(View.OnClickListener {
            dialog.dismiss()

            sessionManager.setDuration(VideoDuration);

            // The current back stack entry is popped before navigation_challenge is opened.
            navController.popBackStack()
            navController.navigate(R.id.navigation_challenge)
        })

        textView53.setOnClickListener(View.OnClickListener {
            dialog.dismiss()

            // Starts the three-step FFmpeg chain with the challenge video first and the user's
            // recording second; that order decides left and right in the joined output.
            makesameHieghtVideo1(challengePath, strPath!!)

        })

        dialog.show()
        this.progressDialogUtil.hideProgressDialog()
    }

    /**
     * Retry here sends the payment again with the same card id; the upload is not repeated.
     */
    fun showFailDialog(id: String?) {
        val dialog = Dialog(requireActivity, R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_fail_screen)
        val img_close = dialog.findViewById(R.id.imageView) as ImageView
        val tvContinue = dialog.findViewById(R.id.tvRetry) as TextView

        img_close!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        tvContinue.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            callApiForPayment(id)
        })
        dialog.show()
    }

    /**
     * Reuses the payment fail layout, but its retry reruns only the point deduction.
     */
    private fun showDeductFailDialog(id: String) {
        val dialog = Dialog(requireActivity, R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_fail_screen)
        val img_close = dialog.findViewById(R.id.imageView) as ImageView
        val tvContinue = dialog.findViewById(R.id.tvRetry) as TextView

        img_close.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        tvContinue.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            deductPoints(id)
        })
        dialog.show()
    }

    /**
     * Looks up the three row views once per holder so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCardType: RoundedImageView
        val tvCardNumber: TextView
        val tvCardExpDate: TextView

        init {
            imgCardType = itemView.findViewById(R.id.imgCardType)
            tvCardNumber = itemView.findViewById(R.id.tvCardNumber)
            tvCardExpDate = itemView.findViewById(R.id.tvCardExpDate)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                requireActivity
            ).inflate(R.layout.adapter_saved_card_list, parent, false)
        )
    }

    /**
     * The click listener captures the position given at this bind; the card id is read from the
     * list only when Yes is pressed.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.itemView.setOnClickListener {

            val builder = AlertDialog.Builder(requireActivity)
            builder.setTitle(R.string.app_name)
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setMessage("Do you want to proceed to payment").setCancelable(false)
                .setPositiveButton(
                    "Yes"
                ) { dialog: DialogInterface, which: Int ->
                    dialog.cancel()
                    // Confirming starts the upload chain with the recorded video and this row's
                    // card id; No only closes the dialog.
                    callAPItoUploadVideo(strPath!!,savedCardsList!!.get(position)!!.id.toString())
                }.setNegativeButton(
                    "No"
                ) { dialog: DialogInterface, id: Int -> dialog.cancel() }

            val alert = builder.create()
            alert.show()

        }

        // Only the last four digits are shown, e.g. last4 "4242" gives "****4242".
        holder.tvCardNumber.setText("****" + savedCardsList!![position]!!.last4)
        // Month and year are joined with no padding added here, so month 7 and year 2027 show as
        // "7/2027".
        holder.tvCardExpDate.setText(savedCardsList!![position]!!.exp_month.toString() + "/" + savedCardsList!![position]!!.exp_year)

        // The match is exact and case-sensitive; any brand other than "Visa" gets the maestro
        // image.
        if (savedCardsList!![position]!!.brand.equals("Visa")) {
            Glide.with(requireActivity).load(requireActivity.resources.getDrawable(R.drawable.visa)).into(
                holder.imgCardType
            )
        } else {
            Glide.with(requireActivity).load(requireActivity.resources.getDrawable(R.drawable.maestro)).into(
                holder.imgCardType
            )
        }

    }

    /**
     * Step one of the duet: scales the challenge video into newfirstVideoPath and, only on
     * success, starts step two.
     */
    private fun makesameHieghtVideo1(challengePath: String, strPath: String) {

        progressDialogUtil.showProgressDialog("Processing video..")

        // -y overwrites an existing output, and scale=480:840 forces 480 by 840 pixels whatever
        // the source aspect ratio, so both inputs end up the same size.
        val commands = arrayOf(
            "-y",
            "-i",
            challengePath,
            "-preset",
            "ultrafast",
            "-vf",
            "scale=480:840",
            newfirstVideoPath
        )
        FFmpeg.executeAsync(
            commands
        ) { executionId, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                // The measured height and width feed only the log line below.
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(newfirstVideoPath)
                val height =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                        .toInt()
                val width =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                        .toInt()

                Log.e(
                    "UserChallengeDetails",
                    "height1: $height width1: $width"
                );

                retriever.release()

                makesameHieghtVideo2(strPath)

            } else {
                // A failed scale closes the progress dialog and stops the chain; only the return
                // code is logged.
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed1: $returnCode")
            }
        }
    }

    /**
     * Step two: scales the user's recording the same way into newsecondVideoPath, then joins the
     * two scaled files.
     */
    private fun makesameHieghtVideo2(strPath: String) {

        val commands2 = arrayOf(
            "-y",
            "-i",
            strPath,
            "-preset",
            "ultrafast",
            "-vf",
            "scale=480:840",
            newsecondVideoPath
        )
        FFmpeg.executeAsync(
            commands2
        ) { executionId, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(newsecondVideoPath)

                val height =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                        .toInt()
                val width =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                        .toInt()

                Log.e(
                    "UserChallenge",
                    "height2: $height width2: $width"
                );

                retriever.release()

                // Passes the two scaled copies, challenge first, to the join step.
                addAddtwoVideo(newfirstVideoPath.toString(), newsecondVideoPath.toString())

            } else {
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed2: $returnCode")
            }
        }
    }


    /**
     * Step three: joins the two scaled videos into outputFile, deletes the source and intermediate
     * files on success, and opens the duet player.
     */
    private fun addAddtwoVideo(FirstVideo: String, secondVideo: String) {

        // Both callbacks are set on the static Config, so they stay in effect for later FFmpeg
        // runs as well.
        Config.enableLogCallback { message ->
            Log.e(
                "mobile-ffmpeg",
                message.text
            )
        }

        // The statistics callback asks for the progress dialog on every statistics update while
        // encoding runs.
        Config.enableStatisticsCallback(StatisticsCallback { statistics ->
            progressDialogUtil.showProgressDialog("processing video")
        })

        // places both videos side by side, scaling the second to match the first
        val commands = arrayOf(
            "-y",
            "-r",
            "24",
            "-i",
            FirstVideo,
            "-r",
            "24",
            "-i",
            secondVideo,
            "-preset",
            "ultrafast",
            "-filter_complex",
            "[1:v][0:v]scale2ref[wm][base];[base][wm]hstack=2",
            outputFile
        )

        // -r 24 before each -i reads both inputs at 24 frames per second. scale2ref resizes input
        // 1 to input 0's size, labelled wm and base, and hstack puts base on the left, so two 480
        // by 840 inputs give one 960 by 840 frame.
        FFmpeg.executeAsync(
            commands
        ) { executionId, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                // FirstVideo and secondVideo name the same files as newfirstVideoPath and
                // newsecondVideoPath, and File.delete on an already removed file returns false
                // without throwing.
                File(strPath).delete()
                File(challengePath).delete()
                File(FirstVideo).delete()
                File(secondVideo).delete()

                File(newfirstVideoPath).delete()
                File(newsecondVideoPath).delete()

                Toast.makeText(requireActivity, "Duet Done", Toast.LENGTH_SHORT).show()

                Log.e("UserChallengeDetails", "outputFile: $outputFile");

                // The duet player receives the output path and the source tag "challenge" in its
                // arguments.
                val bundle = Bundle()
                bundle.putString("outputFile", outputFile)
                bundle.putString("from", "challenge")

                navController.navigate(R.id.navigation_duetVideoPlay, bundle)



                progressDialogUtil.hideProgressDialog()

            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                // A cancelled run only closes the progress dialog; outputFile and the source files
                // are left as they are.
                progressDialogUtil.hideProgressDialog()
            } else {
                progressDialogUtil.hideProgressDialog()
                //Failed
                Log.e("UserChallengeDetails", "failed: $returnCode")
            }
        }


    }



}
