/*
 * Lets the user pay for a challenge entry by card deposit, by spending a point, or by redeeming a
 * coupon, and after a point is spent it can build a side-by-side duet video. On view creation it
 * reads the navigation arguments, prepares output file paths, binds the click handlers and fetches
 * the point balance, which can switch the selected method to points. The points and coupon routes
 * both lead to callAPItoUploadVideo, which uploads the recording to Amplify storage, registers its
 * URL with the backend and, on success, calls deductPoints. A successful deduction opens a dialog
 * whose duet action chains makesameHieghtVideo1, makesameHieghtVideo2 and addAddtwoVideo through
 * FFmpeg completion callbacks. The fields type and points hold the state that the button handlers
 * branch on.
 */
package com.galrarix.challenge.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.SingleQuestionAnswer
import com.galrarix.challenge.model.coupan.coupancode
import com.galrarix.challenge.model.getPoint.GetPoints
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.File

import kotlin.math.roundToInt

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONObject
import java.util.UUID

class PaymentoptionFragment : BaseFragment() {
    /**
     * Holds the deposit or coupon dialog that the make-payment button built most recently. It is
     * only assigned when one of those dialogs opens, so its submit and close handlers always act
     * on the latest instance.
     */
    lateinit var mAlertDialog: androidx.appcompat.app.AlertDialog
    /**
     * Whole-number balance that gates the points route. getPoints and the coupon response set it
     * by rounding the server's float (2.5 becomes 3, 2.4 becomes 2), and each successful deduction
     * lowers it by one.
     */
    var points = 0
    var VideoDuration: String = ""
    /**
     * Selected method: "payment", "point" or "coupon". The three option rows and getPoints write
     * it, and the make-payment button branches on it. onViewCreated only changes the highlighting,
     * so the value stays "payment" until a row is tapped or getPoints reports a positive balance.
     */
    var type = "payment"
    /**
     * Path of the user's own recording. It is the file uploaded to storage, the right-hand half of
     * the duet, and it is deleted after a successful merge.
     */
    var strPath = ""
    /**
     * Challenge id taken from the "celebrityChallengeId" argument and sent as a text part of the
     * upload request.
     */
    var id = ""
    /**
     * Question-and-answer list from the arguments. It is serialized with Gson into the upload
     * request and passed on to the card route.
     */
    var listData: ArrayList<SingleQuestionAnswer> = arrayListOf()
    /**
     * Path of the challenge video. It becomes the left-hand half of the duet and is deleted once
     * the merge succeeds.
     */
    var challengePath = ""
    /**
     * Scratch path for the rescaled challenge video, written by makesameHieghtVideo1 and read by
     * the merge.
     */
    var newfirstVideoPath: String? = null
    /**
     * Scratch path for the rescaled user video, written by makesameHieghtVideo2.
     */
    var newsecondVideoPath: String? = null
    /**
     * Final side-by-side video path, handed to the playback screen after the merge.
     */
    var outputFile: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.payment_option_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments and file paths must be set before the click handlers and the points request,
        // because those handlers read the fields.
        initData()
        setClick()
        // Starts the asynchronous balance fetch. Its callback may later override type and the
        // check icons set just below.
        getPoints()
        // Initial highlighting shows the points row as selected with the rose background, while
        // the other two rows get the light blue one.
        requireView().findViewById<ImageView>(R.id.img_check_points).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_check_card).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_check_coupan).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.CL_Dabitcard)
            .setBackgroundResource(R.drawable.light_blue_curved_button)
        requireView().findViewById<ConstraintLayout>(R.id.CL_coupancode)
            .setBackgroundResource(R.drawable.light_blue_curved_button)
        requireView().findViewById<ConstraintLayout>(R.id.CL_points)
            .setBackgroundResource(R.drawable.lifght_rose_curved_button)
    }

    private fun initData() {
        // Calling toString() on a missing string argument yields the text "null" instead of
        // failing, so absent keys turn into that literal.
        VideoDuration = requireArguments().getString("VideoDuration").toString()
        strPath = requireArguments().getString("strPath").toString()
        id = requireArguments().getString("celebrityChallengeId").toString()
        // This is an unchecked cast. A missing listData argument makes it throw, because null
        // cannot be cast to the non-null list type.
        listData = requireArguments().getSerializable("listData") as ArrayList<SingleQuestionAnswer>
        challengePath = requireArguments().getString("challengePath").toString()


        // Uses the first app-specific movies directory. Each name combines the current millisecond
        // time with a distinct suffix, so the three paths differ even when their timestamps match.
        val path = ContextCompat.getExternalFilesDirs(activity!!, Environment.DIRECTORY_MOVIES)[0]
        outputFile =
            path.absoluteFile.toString() + "/" + System.currentTimeMillis() + "_output_video.mp4"
        newfirstVideoPath =
            path.absoluteFile.toString() + "/" + System.currentTimeMillis() + "_newfirstVideoPath.mp4"
        newsecondVideoPath =
            path.absoluteFile.toString() + "/" + System.currentTimeMillis() + "_newsecondVideoPath.mp4"
    }

    /**
     * Binds the make-payment button, which branches on type, and the three option rows, which each
     * set type and move the highlight to themselves.
     */
    private fun setClick() {
        requireView().findViewById<Button>(R.id.btnMakePayment).setOnClickListener {
            if (type == "payment") {
                //dialog
                val builder = AlertDialog.Builder(requireContext())
                // Card route: opens a deposit dialog whose spinner offers fixed amounts from 5 to
                // 50 USD in steps of 5.
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_deposit, null)
                builder.setView(view)
                mAlertDialog = builder.create()
                // The decor view is fetched before show(), but the submit and close controls are
                // looked up through it only after the dialog is shown and its content is attached.
                val decorView = mAlertDialog.window!!.decorView
                view.setBackgroundResource(android.R.color.transparent)
                mAlertDialog.show()

                // The spinner labels must match the strings in the when below exactly, or the
                // amount falls through to 0.
                val spinnerAmt = view.findViewById<Spinner>(R.id.spinnerAmt)
                val items =
                    arrayListOf(
                        "5 USD", "10 USD", "15 USD", "20 USD", "25 USD", "30 USD",
                        "35 USD", "40 USD", "45 USD", "50 USD"
                    )
                spinnerAmt.adapter =
                    ArrayAdapter(requireContext(), R.layout.drop_down_amt, items)

                // The spinner value is read at tap time, so changing the selection after the
                // dialog opens is honoured.
                decorView.findViewById<ConstraintLayout>(R.id.CL_submit)
                    .setOnClickListener {
                        // amount as selected at the time of submitting
                        val result = spinnerAmt.selectedItem
                        // Maps the label to an integer, for example "25 USD" gives 25. Any other
                        // value gives 0.
                        val amtDue = when (result) {
                            "5 USD" -> 5
                            "10 USD" -> 10
                            "15 USD" -> 15
                            "20 USD" -> 20
                            "25 USD" -> 25
                            "30 USD" -> 30
                            "35 USD" -> 35
                            "40 USD" -> 40
                            "45 USD" -> 45
                            "50 USD" -> 50
                            else -> 0
                        }
                        // The dialog is only hidden, not dismissed, before leaving. The amount
                        // travels as a string, for example "25", together with all the challenge
                        // data.
                        mAlertDialog.hide()
                        val bundle = Bundle()
                        bundle.putString("VideoDuration", VideoDuration)
                        bundle.putString("Amount", amtDue.toString())
                        bundle.putString("strPath", strPath)
                        bundle.putString("challengePath", challengePath)
                        bundle.putString("celebrityChallengeId", id)
                        bundle.putSerializable("listData", listData)

                        // This fragment does not charge the card itself. It hands the amount and
                        // challenge data to the card list screen.
                        navController.navigate(R.id.nav_cardList_elite_duet, bundle)
                    }
                decorView.findViewById<ImageView>(R.id.imageView_close_alert)
                    .setOnClickListener {
                        mAlertDialog.hide()
                    }

            } else if (type == "point") {
                Log.e("points", ">>>" + points)
                // Uses the cached points value. With at least one point, the video is uploaded
                // first, and the point is deducted only after the backend accepts it.
                if (points > 0) {
                    callAPItoUploadVideo(strPath)
                } else {
                    // Plain informational alert. Its OK button has an empty handler, so tapping it
                    // just closes the alert.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage("You don't have points")
                    builder.setCancelable(true)
                    builder.setPositiveButton(
                        "Ok"
                    ) { dialog, id -> }
                    val alert11: AlertDialog = builder.create()
                    alert11.setCancelable(true)
                    alert11.show()
                }
            } else if (type == "coupon") {
                // Coupon route: opens a dialog for entering a code, which is then redeemed through
                // CoupancodeApiCall.
                val builder = AlertDialog.Builder(requireContext())
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null)
                builder.setView(view)
                mAlertDialog = builder.create()
                val decorView = mAlertDialog.window!!.decorView
                view.setBackgroundResource(android.R.color.transparent)
                mAlertDialog.show()

                decorView.findViewById<ConstraintLayout>(R.id.CL_applynow)
                    .setOnClickListener {
                        // Whitespace-only input such as "   " counts as empty after trim. The user
                        // gets a prompt, and focus returns to the field.
                        if (decorView.findViewById<EditText>(R.id.etCouponCode).text.toString()
                                .trim().isEmpty()
                        ) {
                            dialogUtil.showDialog("Please Enter Code")
                            decorView.findViewById<EditText>(R.id.etCouponCode)
                                .requestFocus()
                        } else {
                            // The untrimmed text is sent, so surrounding spaces reach the server.
                            CoupancodeApiCall(
                                decorView.findViewById<EditText>(R.id.etCouponCode).text.toString()
                            )
                            // The dialog hides right after the request is queued. The outcome is
                            // reported by CoupancodeApiCall's own dialogs.
                            mAlertDialog.hide()
                        }
                    }
                decorView.findViewById<ImageView>(R.id.imageView_close_alert)
                    .setOnClickListener {
                        mAlertDialog.hide()
                    }
            }
        }
        // Selects card payment: only the card check icon is shown and only the card row gets the
        // rose background.
        requireView().findViewById<View>(R.id.laypayment).setOnClickListener {
            type = "payment"
            requireView().findViewById<ImageView>(R.id.img_check_points).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.img_check_card).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_check_coupan).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.CL_Dabitcard)
                .setBackgroundResource(R.drawable.lifght_rose_curved_button)
            requireView().findViewById<ConstraintLayout>(R.id.CL_coupancode)
                .setBackgroundResource(R.drawable.light_blue_curved_button)
            requireView().findViewById<ConstraintLayout>(R.id.CL_points)
                .setBackgroundResource(R.drawable.light_blue_curved_button)
        }
        // Selects points: mirrors the card handler, with the points row highlighted instead.
        requireView().findViewById<View>(R.id.laypoints).setOnClickListener {
            type = "point"
            requireView().findViewById<ImageView>(R.id.img_check_points).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_check_card).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_check_coupan).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.CL_Dabitcard)
                .setBackgroundResource(R.drawable.light_blue_curved_button)
            requireView().findViewById<ConstraintLayout>(R.id.CL_coupancode)
                .setBackgroundResource(R.drawable.light_blue_curved_button)
            requireView().findViewById<ConstraintLayout>(R.id.CL_points)
                .setBackgroundResource(R.drawable.lifght_rose_curved_button)
        }
        // Selects coupon: shows only the coupon check and gives the coupon row the rose
        // background.
        requireView().findViewById<View>(R.id.layCoupon).setOnClickListener {
            type = "coupon"
            requireView().findViewById<ImageView>(R.id.img_check_points).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.img_check_card).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_check_coupan).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.CL_Dabitcard)
                .setBackgroundResource(R.drawable.light_blue_curved_button)
            requireView().findViewById<ConstraintLayout>(R.id.CL_coupancode)
                .setBackgroundResource(R.drawable.lifght_rose_curved_button)
            requireView().findViewById<ConstraintLayout>(R.id.CL_points)
                .setBackgroundResource(R.drawable.light_blue_curved_button)
        }
    }

    /**
     * Spends one point for the challenge stored in the session (sessionManager.challengeId, not
     * the id field). It runs after a successful upload and from the fail dialog's retry.
     */
    fun deductPoints() {

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // The local value shadows the inherited prefix, combining it with the user's session
        // token.
        val strTokenPrefix: String = strTokenPrefix + sessionManager.userData!!.token

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        val jsonObject = JsonObject()
        jsonObject.addProperty("challengeId", sessionManager.challengeId)

        // The response is read as a raw body and parsed by hand rather than mapped to a model.
        BaseApplication.getDefaultContext().getApiService()
            .deductPoints(strTokenPrefix, jsonObject)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody) {
                    try {
                        val jsonObject = JSONObject(response.string())
                        // getString turns a JSON boolean true into "true", so both a boolean and a
                        // string value pass this check.
                        if (jsonObject.getString("success") == "true") {
                            // Decrements locally instead of refetching, so a balance of 3 shows as
                            // 2 in the success dialog.
                            points -= 1
                            showSuccessDialog(points)
                        } else {
                            // A non-true flag and any parse exception both lead to the same fail
                            // dialog, whose retry calls this method again.
                            showFailDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showFailDialog()
                    } finally {
                        // The finally block hides the progress dialog on every success-path
                        // outcome, including exceptions.
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // Network or HTTP failures show the service's message and skip the fail dialog, so
                // no retry is offered.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.getMessage())
                }
            })
    }

    /**
     * Fetches the user's balance, shows it, stores it in the session and in points, and preselects
     * the points route when the balance is positive.
     */
    private fun getPoints() {

        // The token is built and the user id logged before the network check.
        val strToken = strTokenPrefix + sessionManager.userData!!.token
        Log.d("TOKEN_USER", sessionManager.userData!!.id.toString())

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().getApiService().getPoints(strToken)
            .enqueue(object : ServiceCallback<GetPoints>() {
                override fun onSuccess(response: GetPoints?) {
                    try {
                        // Any null along this chain throws, and the catch below swallows it. The
                        // balance text and points then stay as they were.
                        if (response!!.success) {
                            // A positive balance switches type and the check icons to points, but
                            // leaves the row backgrounds unchanged.
                            if (response.data!!.availablePoints!! > 0) {
                                type = "point"
                                requireView().findViewById<ImageView>(R.id.img_check_points).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.img_check_card).visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.img_check_coupan).visibility =
                                    View.GONE
                            }
                            // Only an exact 0f shows the empty message. A balance of 2 is
                            // displayed through Float.toString as "Points Available :2.0".
                            if (response.data!!.availablePoints == 0f) {
                                requireView().findViewById<TextView>(R.id.tv_points).text =
                                    "No Points Available"
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_points).text =
                                    "Points Available :" + response.data!!.availablePoints.toString()
                            }
                            // The session keeps the raw float, while the field below holds the
                            // rounded integer.
                            sessionManager.userData!!.points =
                                response.data!!.availablePoints
                            points = response.data!!.availablePoints!!.roundToInt()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }

                }

                // The error is force-unwrapped, so a null error would throw here after the
                // progress dialog is hidden.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error!!.getMessage())
                }
            })
    }


    /**
     * Shown after a successful deduction, with the remaining balance. It offers close, start a new
     * challenge, or build the duet.
     */
    fun showSuccessDialog(availablePoints: Int) {
        val dialog = Dialog(requireActivity(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_success_screen)

        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvNewtake = dialog.findViewById<TextView>(R.id.tvNewtake)
        val tvPoint = dialog.findViewById<TextView>(R.id.tvPoint)
        val tvPointsProcess = dialog.findViewById<TextView>(R.id.tvPointsProcess)
        val tvVieweDuet = dialog.findViewById<TextView>(R.id.tvVieweDuet)
        // These labels are set in code, overriding whatever text the layout supplies.
        tvPointsProcess.text = "Points processed"
        tvPoint.text = availablePoints.toString()
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        tvNewtake.text = "Take a new challenge"
        //screen should navigate to taking challenges page
        tvNewtake.setOnClickListener {
            // Popping this screen first means that going back from the challenge screen does not
            // return to payment.
            navController.popBackStack()
            navController.navigate(R.id.navigation_challenge)
            dialog.dismiss()
        }

        tvVieweDuet.setOnClickListener {
            dialog.dismiss()
            // Starts the duet pipeline with the challenge video first and the user video second.
            // That order decides which side each appears on.
            makesameHieghtVideo1(challengePath, strPath)
        }

        dialog.show()
    }

    /**
     * Shown when the deduction fails or its response can't be parsed.
     */
    fun showFailDialog() {
        val dialog = Dialog(requireActivity(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_fail_screen)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvRetry = dialog.findViewById<TextView>(R.id.tvRetry)

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        tvRetry.setOnClickListener {
            // Retry repeats only the deduction, not the upload, and is allowed only while the
            // cached balance is above zero.
            if (points > 0) {
                dialog.dismiss()
                deductPoints()
            } else {
                val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("You don't have points")
                builder.setCancelable(true)
                builder.setPositiveButton(
                    "Ok"
                ) { dialog, id -> }
                val alert11: AlertDialog = builder.create()
                alert11.setCancelable(true)
                alert11.show()
            }
        }

        dialog.show()
    }

    /**
     * Redeems a coupon code for points. On success it uploads the video, and the upload then
     * spends one point, so a valid coupon leads straight to a completed entry.
     */
    private fun CoupancodeApiCall(mAlertstring: String) {

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // The request body is a map with the single key "code".
        val mCoupanCodeRequest = HashMap<String, String>()
        mCoupanCodeRequest.put("code", mAlertstring)
        val strToken = strTokenPrefix + sessionManager.userData!!.token

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService()
            .addCouponPoint(strToken, mCoupanCodeRequest)
            .enqueue(object : ServiceCallback<coupancode>() {
                override fun onSuccess(response: coupancode) {
                    try {
                        if (response.success!!) {
                            sessionManager.userData!!.points = response.data?.points
                            // A missing data or points value throws a NullPointerException here.
                            // The catch then reports "Unable to apply coupon".
                            points = response.data?.points!!.roundToInt()

                            requireView().findViewById<TextView>(R.id.tv_points).text =
                                "Points Available :" + points
                            // Re-shows the progress dialog so it stays visible through the upload.
                            // callAPItoUploadVideo shows it again and hides it when it finishes.
                            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
                            callAPItoUploadVideo(strPath)
                        } else {
                            // A rejected code shows the server's message, which is
                            // force-unwrapped, so a null message is caught below as a generic
                            // failure.
                            progressDialogUtil.hideProgressDialog()
                            dialogUtil.showDialog(response.message!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog("Unable to apply coupon")
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.getMessage())
                }
            })
    }

    /**
     * Handles a result from request code 200 by opening the video view with the returned uri and
     * path plus this screen's duration.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.getStringExtra("uri").toString()
            // This local strPath shadows the field for this block only. The field is left
            // unchanged.
            val strPath = data.getStringExtra("strPath").toString()
            val bundle = Bundle()
            bundle.putString("uri", uri)
            bundle.putString("strPath", strPath)
            bundle.putString("VideoDuration", VideoDuration)
            navController.navigate(R.id.nav_video_view, bundle)
        }
    }

    /**
     * Uploads the file at filePath to Amplify storage, resolves its URL, then registers it with
     * the backend. A point is deducted only after the backend replies with success.
     */
    private fun callAPItoUploadVideo(filePath: String) {

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // A fixed text part sent in the uuidValue slot of every upload.
        val uuidValue: RequestBody =
            "test video".toRequestBody("text/plain".toMediaTypeOrNull())
        // The local id shadows the field, but its initializer still reads the field string,
        // because the new name is not in scope until its declaration ends.
        val id: RequestBody = id.toRequestBody("text/plain".toMediaTypeOrNull())
        // The answer list is sent as a JSON array inside a text/plain part.
        val mDataToSend =
            RequestBody.create("text/plain".toMediaTypeOrNull(), Gson().toJson(listData))
        Log.d("QUESTION_ANSWER", Gson().toJson(listData).toString())
        val strToken = strTokenPrefix + sessionManager.userData!!.token

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        // The file is passed to storage as is. Nothing here checks that it exists.
        var file1 = File(filePath)
        Log.e("FILE PATH", filePath)

        try {
            // The key is "videos/" plus a random UUID and the file name, so uploading the same
            // file twice never overwrites an earlier object.
            Amplify.Storage.uploadFile("videos/" + UUID.randomUUID().toString() + "_" + file1.name,
                file1,
                StorageUploadFileOptions.defaultInstance(),
                { progress ->
                    Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}")
                },
                { result ->
                    Log.e("MyAmplifyApp", "Upload Success" + result.key)
                    // Asks storage for a URL of the object that was just stored, under the
                    // returned key.
                    Amplify.Storage.getUrl(
                        result.key,
                        { success ->
                            val videoUrl = "" + success.url
                            // Drops everything from the first "?" on. A URL that ends in
                            // "?signature…" keeps only the object address before the question
                            // mark.
                            val url =
                                videoUrl.substring(0, videoUrl.indexOf("?"))
                            Log.e("RESULT", "KEY Success " + url)

                            val uuidKey: RequestBody =
                            url.toRequestBody("text/plain".toMediaTypeOrNull())

                            // This call object is built only so its request can be logged. A
                            // separate instance is created for enqueue below.
                            val request = BaseApplication.getDefaultContext()
                                .getApiService().uploadVideo(
                                    strToken, uuidKey, uuidValue, id, mDataToSend
                                ).request()
                            Log.e("UploadChallengeFragment", "request: " + request)

                            BaseApplication.getDefaultContext().getApiService().uploadVideo(
                                strToken, uuidKey, uuidValue, id, mDataToSend
                            ).enqueue(object : ServiceCallback<CommonResponse>() {
                                override fun onSuccess(response: CommonResponse) {
                                    try {
                                        // Backend acceptance triggers deductPoints, which opens
                                        // its own progress dialog. The finally below then hides
                                        // whichever progress dialog is showing.
                                        if (response.success!!) {
                                            deductPoints()
                                        } else {
                                            // A negative response offers a retry that reruns the
                                            // whole upload with strPath.
                                            showUploadFailDialog()
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    } finally {
                                        progressDialogUtil.hideProgressDialog()
                                    }
                                }

                                override fun onFail(error: ServiceError) {
                                    Log.e("Failed", error.statusCode.toString())
                                    Log.e("Failed", error.message.toString())
                                    Log.e("Failed", error.error.toString())
                                    progressDialogUtil.hideProgressDialog()
                                    dialogUtil.showDialog(error.getMessage())
                                }
                            })

                        },
                        { fail ->
                            Log.e("RESULT", "KEY fail " + fail.message)
                            // A URL lookup failure only hides the progress dialog. No message is
                            // shown to the user.
                            progressDialogUtil.hideProgressDialog()
                        }
                    )
                },
                { error ->
                    Log.e("MyAmplifyApp", "Upload failed", error)
                    // A storage upload failure is only logged, and the progress dialog is hidden.
                    progressDialogUtil.hideProgressDialog()
                }
            )
        } catch (e: java.lang.Exception) {
            // Catches exceptions thrown synchronously while starting the upload. Asynchronous
            // failures arrive in the callbacks above instead.
            progressDialogUtil.hideProgressDialog()
        }
        return

    }

    /**
     * Full-screen upload success screen that cannot be cancelled by back. It is closed only
     * through its close icon or the new-challenge action.
     */
    fun showSuccessDialog() {
        val dialog = Dialog(requireActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.upload_success_screen)
        dialog.setCancelable(false)

        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvNewChallenge = dialog.findViewById<TextView>(R.id.tvNewChallenge)

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        //screen should navigate to taking challenges page
        tvNewChallenge.setOnClickListener {
            navController.popBackStack()
            navController.navigate(R.id.navigation_challenge)
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Full-screen upload failure screen. Retry dismisses it and restarts callAPItoUploadVideo from
     * the beginning.
     */
    fun showUploadFailDialog() {
        val dialog = Dialog(requireActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.upload_fail_screen)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvRetry = dialog.findViewById<TextView>(R.id.tvRetry)

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        tvRetry.setOnClickListener {
            dialog.dismiss()
            callAPItoUploadVideo(strPath)
        }

        dialog.show()
    }

    /**
     * First step of the duet chain: re-encodes the challenge video to 480x840, then starts the
     * second step from its completion callback.
     */
    private fun makesameHieghtVideo1(
        firstVideoPath: String,
        secondVideoPath: String
    ) {

        // This progress dialog stays up through all three FFmpeg steps and is hidden only on the
        // final result or on an earlier failure.
        progressDialogUtil.showProgressDialog("Processing video..")
        // -y overwrites an existing output, and the ultrafast preset trades file size for encoding
        // speed.
        FFmpeg.executeAsync(
            arrayOf(
                "-y", "-i", firstVideoPath, "-preset", "ultrafast", "-vf", "scale=480:840",
                newfirstVideoPath,
            )
        ) { executionId, rc ->
            if (rc == Config.RETURN_CODE_SUCCESS) {
                // The metadata read only logs the new size, for example height 840 and width 480.
                // Nothing branches on it.
                var retriever = MediaMetadataRetriever()
                retriever.setDataSource(newfirstVideoPath)
                var height1 = Integer.valueOf(retriever.extractMetadata(METADATA_KEY_VIDEO_HEIGHT))
                var width1 = Integer.valueOf(retriever.extractMetadata(METADATA_KEY_VIDEO_WIDTH))
                Log.e(
                    "UserChallengeDetails",
                    "height1: ${height1} width1: ${width1}"
                )
                retriever.release()

                // Chaining from the callback ensures the second encode starts only after the first
                // has written its file.
                makesameHieghtVideo2(secondVideoPath)
            } else {
                // On failure the chain stops here, and only the return code is logged.
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed1: ${rc}")
            }
        }
    }

    /**
     * Second step: rescales the user video to the same 480x840, then starts the merge.
     */
    private fun makesameHieghtVideo2(secondVideoPath: String) {
        FFmpeg.executeAsync(
            arrayOf(
                "-y", "-i", secondVideoPath, "-preset", "ultrafast", "-vf", "scale=480:840",
                newsecondVideoPath
            )
        ) { executionId, rc ->
            if (rc == Config.RETURN_CODE_SUCCESS) {
                var retriever = MediaMetadataRetriever()
                retriever.setDataSource(newsecondVideoPath)
                var height1 = Integer.valueOf(retriever.extractMetadata(METADATA_KEY_VIDEO_HEIGHT))
                var width1 = Integer.valueOf(retriever.extractMetadata(METADATA_KEY_VIDEO_WIDTH))
                Log.e("UserChallenge", "height2: ${height1} width2: ${width1}")
                retriever.release()

                // Passes the field paths as strings, which the merge uses as its two inputs.
                addAddtwoVideo(newfirstVideoPath.toString(), newsecondVideoPath.toString())
            } else {
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed2: ${rc}")
            }
        }
    }

    /**
     * Merges the two rescaled videos into outputFile side by side, then deletes the sources and
     * intermediates and opens playback.
     */
    private fun addAddtwoVideo(newfirstVideoPath: String, newsecondVideoPath: String) {

        // Both inputs are read at 24 fps. scale2ref sizes input 1 to match input 0, and hstack
        // puts input 0 (challenge) on the left and input 1 (user) on the right, so two 480x840
        // inputs give a 960x840 output.
        val cmdarray = arrayOf(
            "-y", "-r", "24", "-i", newfirstVideoPath, "-r", "24", "-i",
            newsecondVideoPath, "-preset", "ultrafast", "-filter_complex",
            "[1:v][0:v]scale2ref[wm][base];[base][wm]hstack=2", outputFile
        )

        // These callbacks are set on FFmpeg's global Config, so they also apply to any FFmpeg run
        // that starts afterwards.
        com.arthenica.mobileffmpeg.Config.enableLogCallback {
            Log.e("mobile-ffmpeg", it.text)
        }

        // Every statistics update calls showProgressDialog again during encoding.
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback {
            progressDialogUtil.showProgressDialog("processing video")
        }

        // The callback's branch is chosen by the return code: success, cancel, or any other
        // failure.
        FFmpeg.executeAsync(cmdarray) { executionId, rc ->

            when (rc) {
                // Success first checks isAdded, because the callback can arrive after the fragment
                // has been detached.
                RETURN_CODE_SUCCESS -> {
                    if (!isAdded) { progressDialogUtil.hideProgressDialog(); return@executeAsync }
                    //Async command execution completed successfully.
                    File(strPath).delete()
                    // Removes both source recordings and both intermediates. The parameters and
                    // fields hold the same paths, so the last two deletes find nothing left.
                    File(challengePath).delete()
                    File(newfirstVideoPath).delete()
                    File(newsecondVideoPath).delete()
                    File(this.newfirstVideoPath).delete()
                    File(this.newsecondVideoPath).delete()
                    Toast.makeText(activity!!, "Duet Done", Toast.LENGTH_SHORT).show()
                    Log.e("UserChallengeDetails", "outputFile: $outputFile")
                    val bundle = Bundle()
                    bundle.putString("outputFile", outputFile)
                    bundle.putString("from", "challenge")
                    // Opens playback of the merged file, marked as coming from the challenge flow.
                    getNavController().navigate(R.id.navigation_duetVideoPlay, bundle)
                    progressDialogUtil.hideProgressDialog()
                }

                // A cancelled run only hides the progress dialog. The intermediate files are left
                // in place.
                RETURN_CODE_CANCEL -> {
                    progressDialogUtil.hideProgressDialog()
                    //Async command execution cancelled by user.
                }
                else -> {
                    //Async command execution failed.
                    progressDialogUtil.hideProgressDialog()
                    // Any other return code is logged, and the intermediate files are kept.
                    Log.e("UserChallengeDetails", "failed: ${rc}")
                }
            }
        }


    }

}
