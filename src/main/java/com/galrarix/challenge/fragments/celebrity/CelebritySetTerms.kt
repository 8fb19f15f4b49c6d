/*
 * Collects the terms of a celebrity challenge for a recorded video and checks them. It uploads an
 * optional custom thumbnail and then the video to Amplify Storage. Finally it posts every term as
 * a text/plain multipart part to either an upload endpoint or a schedule endpoint. onCreate reads
 * the video path and status from the arguments, and onViewCreated fills the spinners, loads
 * categories, attaches listeners and seeds one question row. On submit, checkInput gates the flow:
 * a thumbnail upload comes first if one was picked, then any video above 15000 KB is re-encoded by
 * FFmpeg on a worker thread before callAPItoUploadVideo runs on the main looper. Most form state
 * lives in mutable fields written by spinner, text and category callbacks and read when the
 * request parts are built, and the progress dialog is shown and hidden across these asynchronous
 * steps.
 */
package com.galrarix.challenge.fragments.celebrity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.activity.MainActivity
import com.galrarix.challenge.adapter.CategoryAdapter
import com.galrarix.challenge.adapter.SelectCategoryAdapter
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import com.galrarix.challenge.fragments.videoEditor.utils.videoEditorUtils
import com.galrarix.challenge.interface_.ExpertiseClickInterface
import com.galrarix.challenge.model.SingleQuestionAnswer
import com.galrarix.challenge.model.addCategory.CategoryNetworkResponse
import com.galrarix.challenge.model.addCategory.InputCategory
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.celebrity_set_terms_screen.view.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.UUID

/**
 * The fragment is its own listener for three interfaces: remove serves the question rows,
 * getCategoryName serves the category dialog list, and clickedExpertItem serves the expertise
 * interface.
 */
class CelebritySetTerms : BaseFragment() ,AdapterQAUpdate.InterfaceEditQuestion,ExpertiseClickInterface, SelectCategoryAdapter.GetCategoryNameInterface {

    /**
     * Holds the "uri" argument as text; because onCreate uses a string template, a missing
     * argument becomes the string "null" rather than empty.
     */
    var uri = ""
    /**
     * Path of the local video file; it feeds the preview thumbnail, the duration label, the size
     * check and the upload.
     */
    var strPath = ""
    @set:JvmName("setId")
    var id_2 = ""
    /**
     * Path of the image picked through changeThumb; empty means no custom thumbnail, which makes
     * submit skip the thumbnail upload.
     */
    var thumbfilePath = ""


    /**
     * Replaced each time tvSpinner opens the category dialog; setExpertListAdapter calls show on
     * it after the list loads, so it must be created before getCategory's callback arrives.
     */
    lateinit var mAlertDialog: androidx.appcompat.app.AlertDialog

    /**
     * 0 means no category chosen; getCategoryName stores the list position plus one, so the first
     * item (position 0) still counts as chosen in checkInput.
     */
    private var selectedCategoryPosition = 0
    /**
     * Spinner positions; index 0 of every list is a prompt, so checkInput treats a position of 0
     * or less as nothing selected.
     */
    var selectedRetakePosition = 0
    var selectedDurationPosition = 0
    var selectedEliteChallengePosition = 0
    var selectedPaymentTypePosition = 0
    var selectedValidityPosition = 0
    /**
     * Sent as the category id part; filled by getCategoryName from the Int id of the tapped dialog
     * row.
     */
    private var selectedCategoryId =""

   /**
    * Rows shown by adapterQuestionRecycler; the same list object is handed to addNewRow on every
    * add and remove, and it is serialised with Gson when the first row has a question.
    */
   var listData = mutableListOf<SingleQuestionAnswer>()
   /**
    * Each list starts with a prompt at index 0 and the set...Spinner methods append the real
    * choices after it, so spinner position n maps to list index n.
    */
   var validityList = mutableListOf<String>("Set Challenge Validity")
   var retakeList = mutableListOf<String>("Set Challenge Retake")
   var durationList = mutableListOf<String>("Set Challenge Video Duration")
   var eliteCHallenge = mutableListOf<String>("Set Yes if Elite Challenge")
   var paymentType = mutableListOf<String>("Set point required/direct debit")
   var totalPoints = mutableListOf<String>("Set Amount/Points")
   /**
    * Sent as the questionnaire when the first question row is empty; nothing in this class adds to
    * it, so Gson writes an empty JSON array in that case.
    */
   var listData1= mutableListOf<String>()
    /**
     * Mapped to hours in callAPItoUploadVideo; no listener in this class assigns it, so its empty
     * value maps to the 24-hour default.
     */
    var selectedValidity =""
    var selectedRetake =""
    var selectedDuration =""
    /**
     * Status argument that routes the request: "Active" goes to uploadCelebVideo and "Upcoming"
     * goes to scheduleCelebVideo. It also decides whether the non-elite date field is shown and
     * required.
     */
    var _status =""
    var selectedEliteChallenge =""
    var selectedPaymentType =""
    var selectedAmount = ""
    /**
     * Mirror of etMaxParticipant, kept current by a TextWatcher so checkInput and the request read
     * the latest text.
     */
    var maxParticipant =""
    /**
     * Written both by the etAmount watcher and by the spinnerPoints listener, so whichever fired
     * last supplies the points part.
     */
    var pointsRequire =""
    /**
     * -1 until the elite spinner reports a selection; after that it is 1 for "Yes" and 0 for
     * anything else, including the prompt.
     */
    var isElite = -1
    private lateinit var selectExpertiseRecyclerAdapter: SelectCategoryAdapter
    /**
     * Set by getCategory from the server list; callAddCategoryApi appends a newly created category
     * to it and refreshes the dialog adapter with it.
     */
    lateinit var categoryData:ArrayList<DataItem>
    /**
     * Last name reported by getCategoryName; it is copied into tvSpinner when the dialog's confirm
     * card is tapped.
     */
    var categoryNameSelectet = ""
    var categorySelectedId = ""
    var TAG="CelebritySetTerms"
    lateinit var adapterQuestionRecycler: AdapterQAUpdate
    /**
     * When true and no thumbnail was picked, submit uploads strPath as it is, skipping the size
     * check and FFmpeg.
     */
    var isCompressed = false

    /**
     * requireArguments throws if the fragment was created without a bundle; a missing key yields
     * the text "null" rather than an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uri = "${ requireArguments().getString("uri")}"
        strPath = "${ requireArguments().getString("strPath")}"
        _status = "${ requireArguments().getString("status")}"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.celebrity_set_terms_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows a preview frame and the video length; any failure, such as a path that cannot be
        // opened, is swallowed so the screen still opens without them.
        try {
            val thumb = ThumbnailUtils.createVideoThumbnail(
                "" + strPath,
                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
            )

            requireView().challenge_vedio_published_new.setImageBitmap(thumb)

            val uri = Uri.fromFile(File(strPath))
            // MediaPlayer.create returns null when it cannot prepare the file, and the duration
            // read that follows then throws into the empty catch.
            val mp = MediaPlayer.create(context, uri)
            // Integer division truncates: a duration of 12500 ms shows as 12 s.
            var duration = mp.duration / 1000 // duration in Second
            requireView().tvDuraation.setText("Duration : ${duration} s")

        } catch (e: Exception) {

        }


        // Only recolours the submit button; submit stays clickable either way, and checkInput is
        // what refuses an unchecked box.
        requireView().checkBoxAcceptTerms.setOnClickListener {

            if(requireView().checkBoxAcceptTerms.isChecked())
            {
                requireView().submitButton.background = resources.getDrawable(R.drawable.button_rose_curved)
            }
            else
            {
                requireView().submitButton.background = resources.getDrawable(R.drawable.disable_button)
            }
        }

        Log.e("Celeb URI", uri)
        Log.e("Celeb PATH", strPath)

        // Order matters: initUi gives the spinners their adapters, and clickListeners attaches
        // their selection listeners. setUpRecyclerView must create adapterQuestionRecycler before
        // the first row is added below, since that property is lateinit.
        initUi()
        clickListeners()
        setUpRecyclerView()

        // Seeds one empty question row; callAPItoUploadVideo reads listData[0], so the list needs
        // at least one entry at submit time.
        listData.add(SingleQuestionAnswer())
        adapterQuestionRecycler.addNewRow(listData)

        // Copies the field text into maxParticipant on every change, so an empty field leaves
        // maxParticipant empty and checkInput rejects elite submits.
        requireView().etMaxParticipant.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                maxParticipant = requireView().etMaxParticipant.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Writes pointsRequire on every edit, overwriting any amount chosen in spinnerPoints until
        // that spinner fires again.
        requireView().etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                pointsRequire = requireView().etAmount.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    private fun setUpRecyclerView() {
        requireView().questionAnswerRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter receives this fragment as its edit listener, which is how row deletions
        // reach remove.
        adapterQuestionRecycler = AdapterQAUpdate(requireContext(), this@CelebritySetTerms)
        requireView().questionAnswerRecyclerView.adapter = adapterQuestionRecycler
    }

    /**
     * callCategoryApi is asynchronous, so the category spinner gets its adapter only when the
     * response arrives, while the other spinners are filled right away.
     */
    private fun initUi() {
        callCategoryApi(context)

        setRetakeSpinner()

        setDurationSpinner()

        setEliteSpinner()

        setPaymentTypeSpinner()

        setAmount()
    }

    /**
     * Durations "10" to "60" follow the prompt; the selected string is sent unchanged as the video
     * duration part.
     */
    private fun setDurationSpinner() {


        durationList.add("10")
        durationList.add("20")
        durationList.add("30")
        durationList.add("40")
        durationList.add("50")
        durationList.add("60")

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            R.layout.text_view_duration,
            durationList
        )

        requireView().spinnerVideoDuration.adapter = adapter

    }

    /**
     * Retake counts "0" to "5" sit at positions 1 to 6, so choosing "0" still passes the position
     * check in checkInput.
     */
    private fun setRetakeSpinner() {

        retakeList.add("0")
        retakeList.add("1")
        retakeList.add("2")
        retakeList.add("3")
        retakeList.add("4")
        retakeList.add("5")

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            R.layout.text_view_retake,
            retakeList
        )

        requireView().spinnerRetake.adapter = adapter

    }

    /**
     * Position 1 is "Yes" and position 2 is "No"; the elite listener and checkInput compare
     * against position 1 rather than the text.
     */
    private fun setEliteSpinner() {

        eliteCHallenge.add("Yes")
        eliteCHallenge.add("No")

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            R.layout.text_view_elite_challenge,
            eliteCHallenge
        )

        requireView().spinnerEliteChallenge.adapter = adapter

    }

    /**
     * Only one real choice exists, so position 1 is the only value that passes checkInput's
     * payment check.
     */
    private fun setPaymentTypeSpinner() {

        paymentType.add("Direct Payment")


        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            R.layout.text_view_payment_type,
            paymentType
        )

        requireView().spinnerPaymentType.adapter = adapter

    }

    /**
     * Prices are stored as display text; the spinnerPoints listener copies the chosen string into
     * pointsRequire, which is sent as typed.
     */
    private fun setAmount() {

        totalPoints.add("0.99")
        totalPoints.add("1.99")
        totalPoints.add("2.99")
        totalPoints.add("3.99")
        totalPoints.add("4.99")
        totalPoints.add("5.99")
        totalPoints.add("6.99")
        totalPoints.add("7.99")
        totalPoints.add("8.99")
        totalPoints.add("9.99")
        totalPoints.add("10.99")

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            R.layout.text_view_payment_type,
            totalPoints
        )

        requireView().spinnerPoints.adapter = adapter
    }

    /**
     * Wires every control on the screen; the submit handler starts the thumbnail, compression and
     * upload sequence.
     */
    private fun clickListeners() {

        requireView().changeThumb.setOnClickListener{
            try
            {
                // Crops the picked image and limits it to 1024 KB and 1080 by 1080 pixels before
                // returning it; a cancelled pick leaves the previous thumbnail and path in place.
                ImagePicker.with(this@CelebritySetTerms)
                    .compress(1024)
                    .crop()
                    .maxResultSize(1080, 1080)
                    .start { resultCode, data ->
                        // Use the picked image as the challenge thumbnail
                        if (resultCode == Activity.RESULT_OK) {
                            fileUri = data?.data
                            requireView().challenge_vedio_published_new.setImageURI(fileUri)
                            // Only a non-empty path triggers the thumbnail upload on submit; a
                            // null result resets it to empty.
                            thumbfilePath = fileUri?.path ?: ""
                        }
                    }
            }
            catch (exp:Exception)
            {

            }

        }

        requireView().termsScreenInput.setOnClickListener {
            // Opens the terms page through an ACTION_VIEW intent, handled by whichever app claims
            // it.
            val i =  Intent(Intent.ACTION_VIEW)
            i.data =
                Uri.parse("https://challenge-app.example/Web/terms")
            startActivity(i)
        }

        // Picks the date for a non-elite upcoming challenge; the value goes into scheduleDate and
        // is sent as the schedule date part.
        requireView().dateClick.setOnClickListener {
            val today = Calendar.getInstance()
            val day = today.get(Calendar.DAY_OF_MONTH)
            val month  = today.get(Calendar.MONTH)
            val year  = today.get(Calendar.YEAR)
            val mDatePicker = DatePickerDialog(
                requireContext(),
                { datePicker, selectedYear, selectedMonth, selectedDay ->
                    requireView().scheduleDate.setText("" + selectedYear + "-" + (if (selectedMonth <= 8) "0" + (selectedMonth + 1) else selectedMonth + 1) + "-" + (if (selectedDay <= 9) "0" + selectedDay else selectedDay))
                }, year, month, day
            )
            var calendar: Calendar = Calendar.getInstance()
            val currentTime = java.util.Date()
            calendar.time = currentTime
            // The earliest selectable date is tomorrow: the current instant plus one day, minus
            // 1000 ms.
            calendar.add(Calendar.DATE, 1)
            mDatePicker.datePicker.minDate= calendar.time.time - 1000;

            mDatePicker.show()
        }

        requireView().backButtonCelebSet.setOnClickListener {
            requireActivity().onBackPressed() }

        requireView().spinnerRetake.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>,
                                        view: View?, position: Int, id: Long) {
                // The prompt at position 0 stores the prompt text in selectedRetake, but
                // checkInput rejects position 0 before anything is sent.
                selectedRetake = retakeList.get(position)
                selectedRetakePosition = position

                if(position>0)
                {
                    // Recolours the spinner text only for positions above 0; nothing here resets
                    // the colour if the prompt is chosen again.
                    requireView().spinnerRetake.findViewById<TextView>(R.id.text_name_retake).setTextColor(resources.getColor(R.color.dark_pink))
                }

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        requireView().spinnerVideoDuration.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>,
                                        view: View?, position: Int, id: Long) {
                selectedDuration = durationList.get(position)
                selectedDurationPosition = position

                if(position>0)
                {
                    requireView().spinnerVideoDuration.findViewById<TextView>(R.id.text_name_duration).setTextColor(resources.getColor(R.color.dark_pink))

                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }


        requireView().spinnerEliteChallenge.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                // The text "Yes" decides isElite, while visibility and validation use the
                // position.
                selectedEliteChallenge = eliteCHallenge.get(position)

                if(selectedEliteChallenge.equals("Yes"))
                {
                    isElite = 1
                }
                else
                {
                    isElite = 0
                }

                selectedEliteChallengePosition = position

                if(position>0)
                {
                    requireView().spinnerEliteChallenge.findViewById<TextView>(R.id.text_name_elite).setTextColor(resources.getColor(R.color.dark_pink))

                }

                // Elite mode shows the elite terms and the start/end date block and hides the
                // single date. Otherwise the single date is shown only for "Upcoming", matching
                // what checkInput requires in each case.
                if(selectedEliteChallengePosition==1)
                {
                    requireView().clEliteTerms.visibility = View.VISIBLE
                    requireView().llDate.visibility = View.VISIBLE
                    requireView().dateClick.visibility = View.GONE
                }
                else
                {
                    requireView().clEliteTerms.visibility = View.GONE
                    requireView().llDate.visibility = View.GONE
                    if(_status.equals("Upcoming"))
                    {
                        requireView().dateClick.visibility = View.VISIBLE
                    }
                    else 
                    {
                        requireView().dateClick.visibility = View.GONE
                    }
                }

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        requireView().spinnerPaymentType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                selectedPaymentType = paymentType.get(position)
                selectedPaymentTypePosition = position

                // The amount section appears only after a real payment type is chosen, and it
                // hides again if the prompt is reselected.
                if(position>0)
                {
                    requireView().spinnerPaymentType.findViewById<TextView>(R.id.text_name_paymentType).setTextColor(resources.getColor(R.color.dark_pink))
                    requireView().clAmount.visibility = View.VISIBLE
                }

                if(selectedPaymentTypePosition==0)
                {
                    requireView().clAmount.visibility = View.GONE
                }

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        requireView().spinnerPoints.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                // parent is nullable here, so getItemAtPosition is reached through a safe call;
                // the result is the same string as totalPoints[position].
                if(position>0)
                {
                    selectedAmount = parent?.getItemAtPosition(position).toString()
                    Log.e("CelebritySetTerms", "selectedAmount: $selectedAmount")
                    requireView().spinnerPaymentType.findViewById<TextView>(R.id.text_name_paymentType).setTextColor(resources.getColor(R.color.dark_pink))
                }
                // Choosing the prompt clears the amount, so checkInput's points check fails until
                // a price is chosen or typed.
                if(position==0){
                    selectedAmount = ""
                }

                // Overwrites whatever etAmount last wrote.
                pointsRequire = selectedAmount
                Log.e("CelebritySetTerms", "selectedAmount1: $selectedAmount")


            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        // Appends a blank row and hands the whole list back to the adapter.
        requireView().addRowClick.setOnClickListener {
            listData.add(SingleQuestionAnswer())
            adapterQuestionRecycler.addNewRow(listData)
        }

        requireView().submitButton.setOnClickListener {


            // checkInput shows its own toast on failure, so a false result simply ends the click.
            if(checkInput())
            {
                // First path: upload the picked thumbnail, then pass its URL into the video
                // upload.
                if(!thumbfilePath.equals(""))
                {
                    progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))


                    val file = File(thumbfilePath)
                    // The key uses the local file name under "thumbnail/", so two thumbnails with
                    // the same file name map to the same key.
                    Amplify.Storage.uploadFile("thumbnail/" + file.name,file, StorageUploadFileOptions.defaultInstance(),
                        { progress ->
                            Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}")
                        },
                        { result ->
                            Log.e("MyAmplifyApp", "Upload Success" + result.key)
                            // Turns the stored key into a URL and keeps only the part before "?",
                            // so the query string is not sent.
                            Amplify.Storage.getUrl(
                                result.key,
                                { result1 ->
                                    var videoThumbFile =  ""+result1.url
                                    // Expects a "?" in the URL; without one, indexOf returns -1
                                    // and substring throws.
                                    val videoThumbFile1 = videoThumbFile.substring(
                                        0,
                                        videoThumbFile.indexOf("?")
                                    )
                                    (Log.e("RESULT thmb", "KEY Success $videoThumbFile1"))

                                    val outputFile = videoEditorUtils.createVideoFile(requireActivity())
                                    Log.v("VideoEditor2", "outputFile: " + outputFile.absolutePath)
                                    // Size in KB by integer division: a 20 MB file is 20480 KB,
                                    // above 15000, so it is compressed first; a 10 MB file is
                                    // 10240 KB and goes straight to upload.
                                    val initialFileSize: Int = (File(strPath).length() / 1024).toString().toInt() // Size in KB
                                    if (initialFileSize > 15000) { // about 15MB
                                        // This three-argument overload carries the thumbnail URL
                                        // through the worker thread to the later upload.
                                        compressVideo(strPath, outputFile,videoThumbFile1)
                                    }
                                    else
                                    {
                                        callAPItoUploadVideo(strPath,videoThumbFile1)
                                    }




                                },{
                                    fail ->
                                    Log.e("RESULT", "KEY fail ${fail.message}")
                                    // Storage callbacks are not assumed to run on the main thread,
                                    // so the toast and the dialog change are posted to it.
                                    requireActivity().runOnUiThread {
                                        Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
                                        progressDialogUtil.hideProgressDialog()
                                    }
                                })
                        },
                        { error ->
                            Log.e("MyAmplifyApp", "Upload failed", error)
                            requireActivity().runOnUiThread {
                                Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
                                progressDialogUtil.hideProgressDialog()
                            }
                        }
                    )
                }
                else if(isCompressed)
                {
                    callAPItoUploadVideo(strPath,"")
                }
                else
                {
                    // Third path: no custom thumbnail, so an empty thumbnail URL is sent; the
                    // dialog shown here is hidden later by the upload chain or by an FFmpeg
                    // failure.
                    progressDialogUtil.showProgressDialog(getString(R.string.please_wait))
                    val outputFile = videoEditorUtils.createVideoFile(requireActivity())
                    Log.v("VideoEditor2", "outputFile: " + outputFile.absolutePath)
                    val initialFileSize: Int = (File(strPath).length() / 1024).toString().toInt() // Size in KB
                    if (initialFileSize > 15000) { // about 15MB
                        compressVideo(strPath, outputFile)
                    }
                    else
                    {
                        callAPItoUploadVideo(strPath,"")
                    }

                }

            }

        }

        // Start date for an elite challenge; today is the earliest choice because zero days are
        // added before the one-second offset.
        requireView().startdateClick.setOnClickListener {
            val today = Calendar.getInstance()
            val day = today.get(Calendar.DAY_OF_MONTH)
            val month  = today.get(Calendar.MONTH)
            val year  = today.get(Calendar.YEAR)
            val mDatePicker = DatePickerDialog(
                requireContext(),
                { datePicker, selectedYear, selectedMonth, selectedDay ->
                    requireView().scheduleStartDate.setText("" + selectedYear + "-" + (if (selectedMonth <= 8) "0" + (selectedMonth + 1) else selectedMonth + 1) + "-" + (if (selectedDay <= 9) "0" + selectedDay else selectedDay))
                }, year, month, day
            )
            var calendar: Calendar = Calendar.getInstance()
            val currentTime = java.util.Date()
            calendar.time = currentTime
            calendar.add(Calendar.DATE, 0)
            mDatePicker.datePicker.minDate= calendar.time.time - 1000;

            mDatePicker.show()
        }

        // End date for an elite challenge; tomorrow is the earliest choice, and checkInput still
        // compares it against the start date.
        requireView().enddateClick.setOnClickListener {
            val today = Calendar.getInstance()
            val day = today.get(Calendar.DAY_OF_MONTH)
            val month  = today.get(Calendar.MONTH)
            val year  = today.get(Calendar.YEAR)
            val mDatePicker = DatePickerDialog(
                requireContext(),
                { datePicker, selectedYear, selectedMonth, selectedDay ->
                    requireView().scheduleEndDate.setText("" + selectedYear + "-" + (if (selectedMonth <= 8) "0" + (selectedMonth + 1) else selectedMonth + 1) + "-" + (if (selectedDay <= 9) "0" + selectedDay else selectedDay))
                }, year, month, day
            )
            var calendar: Calendar = Calendar.getInstance()
            val currentTime = java.util.Date()
            calendar.time = currentTime
            calendar.add(Calendar.DATE, 1)
            mDatePicker.datePicker.minDate= calendar.time.time - 1000;

            mDatePicker.show()
        }

        // Builds the category dialog anew on each tap; mAlertDialog is replaced each time and
        // reused by setExpertListAdapter.
        requireView().tvSpinner.setOnClickListener {
            var categoryList: RecyclerView
            val alertDialog = androidx.appcompat.app.AlertDialog.Builder(requireContext())
            val inflater = LayoutInflater.from(context)
            val dialogView: View = inflater.inflate(R.layout.category_dialog, null)
            var imageCross =
                dialogView.findViewById<ImageView>(R.id.cross_image)
            categoryList = dialogView.findViewById<RecyclerView>(R.id.recyclerviewExpertiseList)
            val cardViewsignin: CardView = dialogView.findViewById(R.id.cardViewSigninExpertise)
            val etOthers : EditText = dialogView.findViewById<EditText>(R.id.edtTypeOthers)
            val tvSaveOthers : TextView = dialogView.findViewById<TextView>(R.id.tv_add_others)
            val tvSelectExpertise : TextView = dialogView.findViewById<TextView>(R.id.tv_select_expertise)
            val tv_add_new : TextView = dialogView.findViewById<TextView>(R.id.tvAddNew)
            val llcvEditText : LinearLayout = dialogView.findViewById<LinearLayout>(R.id.llAddNew)
            val llcvAddName : TextView = dialogView.findViewById<TextView>(R.id.tvAdd)
            val edtname : EditText = dialogView.findViewById<EditText>(R.id.edtname)
            alertDialog.setView(dialogView)
            mAlertDialog = alertDialog.create()!!
            // The transparent window background lets the dialog's own layout supply the visible
            // shape.
            mAlertDialog.window!!.decorView.setBackgroundResource(android.R.color.transparent)
            imageCross.setOnClickListener {
                mAlertDialog.dismiss()
            }
            // Loads categories into categoryList; its callback attaches the adapter and shows the
            // dialog.
            getCategory(categoryList)
            // Confirm card: copies the name from the last getCategoryName call into tvSpinner; the
            // id and position were already stored by that call.
            cardViewsignin.setOnClickListener {
                mAlertDialog.dismiss()
                requireView().tvSpinner.setText(categoryNameSelectet)
            }
            // Reveals the input row for a new category name.
            tv_add_new.setOnClickListener()
            {
                llcvEditText.visibility = View.VISIBLE
            }
            // Sends the typed name to the server, including an empty one; on success the new item
            // is appended to the dialog list.
            llcvAddName.setOnClickListener()
            {
                callAddCategoryApi(requireActivity(), InputCategory(edtname.text.toString()))
            }
            mAlertDialog.show()
        }

    }

    /**
     * Checks fields in a fixed order and toasts only the first problem: elite-specific fields come
     * first, then the fields every challenge needs.
     */
    private fun checkInput(): Boolean {


        // Position 0 is the prompt; 1 is "Yes" and 2 is "No".
        if(selectedEliteChallengePosition<=0)
        {
            Toast.makeText(requireContext(),"Select Elite Challenge yes/no",Toast.LENGTH_SHORT).show()
            return false
        }
        else if(selectedEliteChallengePosition==1)
        {
            if(maxParticipant.equals(""))
            {
                Toast.makeText(requireContext(),"Please Enter Max Participant",Toast.LENGTH_SHORT).show()
                return false
            }

            else if(selectedPaymentTypePosition<=0)
            {
                Toast.makeText(requireContext(),"Select Payment Type",Toast.LENGTH_SHORT).show()
                return false
            }

            else if(pointsRequire.equals(""))
            {
                Toast.makeText(requireContext(),"Please Enter Points Required",Toast.LENGTH_SHORT).show()
                return false
            }

            else if(requireView().scheduleStartDate.text.toString().equals(""))
            {
                Toast.makeText(requireContext(),"Choose a Start date",Toast.LENGTH_SHORT).show()
                return false
            }

            else if(requireView().scheduleEndDate.text.toString().equals(""))
            {
                Toast.makeText(requireContext(),"Choose a End date",Toast.LENGTH_SHORT).show()
                return false
            }

            else if(requireView().scheduleStartDate.text.toString().equals(requireView().scheduleEndDate.text.toString()))
            {
                Toast.makeText(requireContext(),"Start date and end date cannot be same",Toast.LENGTH_SHORT).show()
                return false
            }

            else if(requireView().scheduleStartDate.text.toString().compareTo(requireView().scheduleEndDate.text.toString())>0)
            {
                Toast.makeText(requireContext(),"Start date cannot be beyond end date",Toast.LENGTH_SHORT).show()
                return false
            }

        }
        else
        {
            // Non-elite: only "Upcoming" needs scheduleDate, and any other status needs no date
            // here.
            if(_status.equals("Upcoming"))
            {
                if(requireView().scheduleDate.text.toString().equals(""))
                {
                    Toast.makeText(requireContext(),"Choose a date",Toast.LENGTH_SHORT).show()
                    return false
                }
            }
        }

        // These branches only toast and then fall through to the false at the end; true comes only
        // when every check passes.
        if(selectedCategoryPosition<=0)
        {
            Toast.makeText(requireContext(),"Select Category",Toast.LENGTH_SHORT).show()
        }
        else if(requireView().challengeName.text.toString().equals(""))
        {
            Toast.makeText(requireContext(),"Enter Your  Challenge Name",Toast.LENGTH_SHORT).show()
        }
        else if(selectedRetakePosition<=0)
        {
            Toast.makeText(requireContext(),"Select Retake",Toast.LENGTH_SHORT).show()
        }
        else if(selectedDurationPosition<=0)
        {
            Toast.makeText(requireContext(),"Select Video Duration",Toast.LENGTH_SHORT).show()
        }
        else if(requireView().challengeNameDesc.text.toString().equals(""))
        {
            Toast.makeText(requireContext(),"Enter Challenge Description",Toast.LENGTH_SHORT).show()
        }
        else if(!requireView().checkBoxAcceptTerms.isChecked)
        {
            Toast.makeText(requireContext(),"Accept terms to continue",Toast.LENGTH_SHORT).show()
        }
        else
        {
            return true
        }

        return false
    }

    /**
     * Fills spinnerCategory with a leading "Select Category" placeholder (id -1) followed by the
     * server's items; when offline it shows a dialog and sends no request.
     */
    private fun callCategoryApi(context: Context?) {
        if (!utils.isNetworkStatusAvialable(requireContext())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.categoryExpertise().enqueue(object :
            ServiceCallback<CategoryResponseModel>() {

            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(t: CategoryResponseModel) {

                try {
                    // success!! throws when the flag is null; the catch prints the error and
                    // finally still hides the progress dialog.
                    if (t.success!!) {
                        val cdata = ArrayList<DataItem>()

                        var data = DataItem(
                            "",
                            "Select Category",
                            -1,
                            "",
                            false
                        )
                        cdata.add(data)

                        // A null data list leaves only the placeholder in the spinner.
                        if (t.data != null) {
                            cdata.addAll(t.data!!)
                        }
                        setCategory(cdata)

                        Log.i(TAG, cdata.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }

        })
    }

    private fun setCategory(data: List<DataItem>?) {
        // Casts to ArrayList; callCategoryApi builds one, so the cast holds for that caller.
        val categoryAdapter = CategoryAdapter(requireContext(), data as ArrayList<DataItem>)
        requireView().spinnerCategory.adapter = categoryAdapter
    }

    /**
     * Called by AdapterQAUpdate when a row is deleted; removing the last row leaves listData
     * empty, while callAPItoUploadVideo reads index 0.
     */
    override fun remove(position: Int) {
        listData.removeAt(position)
        adapterQuestionRecycler.addNewRow(listData)
    }

    /**
     * Builds every form field as a text/plain part, uploads the video file, resolves its URL and
     * then calls the endpoint chosen by _status. filePath is either strPath or the FFmpeg output,
     * and video_thumb_file is the stripped thumbnail URL or empty.
     */
    private fun callAPItoUploadVideo(filePath: String, video_thumb_file: String) {
        // When offline, hides the dialog left by submit or compression and stops.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            progressDialogUtil.hideProgressDialog()
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

         var nameBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${requireView().challengeName.text.toString()}"
        )
         var descriptionBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${requireView().challengeNameDesc.text.toString()}"
        )
         var categoryIdBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${selectedCategoryId}"
        )
         var noofRetakesBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${selectedRetake}"
        )

        // Validity in hours: "2 Days" gives 48, "3 Days" gives 72, and any other value, including
        // empty, gives 24.
        val time = when (selectedValidity) {
            "2 Days" -> "48"
            "3 Days" -> "72"
            else -> "24"
        }

        var timeBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${time}"
        )


        var questionarrieBody : RequestBody
        // Only the first row decides: if its question is empty, listData1 is sent instead of all
        // rows, even when later rows have text.
        if(listData[0].question.equals(""))
        {
             questionarrieBody = RequestBody.create("text/plain".toMediaTypeOrNull(), Gson().toJson(listData1).toString())
        }
        else
        {
             questionarrieBody = RequestBody.create("text/plain".toMediaTypeOrNull(), Gson().toJson(listData).toString())
        }


        var videoDurationBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${selectedDuration}"
        )

        var statusBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${_status}"
        )

        // Captured now; for elite upcoming challenges it is replaced with the start date once the
        // upload finishes.
        var dateBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${requireView().scheduleDate.text}"
        )
        var isEliteBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${isElite}"
        )
        var maxParticipantBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${maxParticipant}"
        )
        // A fixed value, whatever the payment spinner shows.
        var pointTypeBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "direct_payment"
        )
        var pointsRequiredBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${pointsRequire}"
        )


        var startDateBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${requireView().scheduleStartDate.text}"
        )
        var endDateBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            "${requireView().scheduleEndDate.text}"
        )
        Log.e("CelebritySetTerms", "Points: ${pointsRequire}")
        Log.e("CelebritySetTerms", "listData: ${listData1}")
        Log.e("CelebritySetTerms", "endDate: ${requireView().scheduleEndDate.text}")

        // getCelebData()!! throws if no celebrity session is stored; this runs before the upload
        // starts and outside the try below.
        val token = "${getStrTokenPrefix()}${getSessionManager().getCelebData()!!.token}"

        // Shown again even if submit already showed it; every later failure path hides it.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        val file = File(filePath);
        Log.e("FILE PATH", "${filePath}")

        try {

            // A random UUID prefix keeps keys distinct when two videos share a file name.
            Amplify.Storage.uploadFile("videos/" + UUID.randomUUID().toString() + "_" + file.name, file, StorageUploadFileOptions.defaultInstance(),
                { progress ->
                    Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}")
                },
                { result ->
                    Log.e("MyAmplifyApp", "Upload Success" + result.key)
                    Amplify.Storage.getUrl(
                        result.key,
                        { result1 ->
                            var videoFile = ""+result1.url
                            // Applies the same query stripping as the thumbnail URL; the result is
                            // sent as the video URL part.
                            val videoFile1 = videoFile.substring(
                                0,
                                videoFile.indexOf("?")
                            )
                            (Log.e("RESULT", "KEY Success $videoFile1"))

                            var engagement_photo_body = RequestBody.create(
                                "text/plain".toMediaTypeOrNull(),
                                "${videoFile1}"
                            )

                            var live_url_body = RequestBody.create(
                                "text/plain".toMediaTypeOrNull(),
                                "${video_thumb_file}"
                            )

                            // "Active" sends start and end dates, "Upcoming" sends the single date
                            // and the end date, and any other status sends no request. Both calls
                            // run on the storage callback's thread with the parts built earlier.
                            if(_status.equals("Active"))
                            {
                                Log.e("CelebritySetTerms", "videoThumFIle: $live_url_body" + "\n video_file: $videoFile1")
                                BaseApplication.getDefaultContext().apiService.uploadCelebVideo(
                                    token,
                                    live_url_body,
                                    engagement_photo_body,
                                    nameBody,
                                    descriptionBody,
                                    categoryIdBody,
                                    noofRetakesBody,
                                    timeBody,
                                    questionarrieBody,
                                    videoDurationBody,
                                    statusBody,
                                    isEliteBody,maxParticipantBody,pointTypeBody,pointsRequiredBody,startDateBody,endDateBody
                                ).enqueue(CelebritySetTermsUploadVideoCallback(this@CelebritySetTerms))
                            }
                            if(_status.equals("Upcoming"))
                            {

                                Log.e("CelebritySetTerms", "isElite: $selectedEliteChallengePosition")
                                // Elite upcoming challenges use the chosen start date as the
                                // schedule date, because scheduleDate is hidden in that mode.
                                if(selectedEliteChallengePosition==1)
                                {
                                    dateBody = RequestBody.create(
                                        "text/plain".toMediaTypeOrNull(),
                                        "${requireView().scheduleStartDate.text}"
                                    )
                                    Log.e("CelebritySetTerms", "isElite: $dateBody")

                                }


                                BaseApplication.getDefaultContext().apiService.scheduleCelebVideo(
                                    token,
                                    live_url_body,
                                    engagement_photo_body,
                                    nameBody,
                                    descriptionBody,
                                    categoryIdBody,
                                    noofRetakesBody,
                                    timeBody,
                                    questionarrieBody,
                                    videoDurationBody,
                                    statusBody,
                                    dateBody,
                                    isEliteBody,
                                    maxParticipantBody,
                                    pointTypeBody,
                                    pointsRequiredBody,endDateBody
                                ).enqueue(CelebritySetTermsUploadErrorCallback(this@CelebritySetTerms))
                            }
                        },{
                            fail ->
                            Log.e("RESULT", "KEY fail ${fail.message}")
                            requireActivity().runOnUiThread {
                                Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
                            }

                        // Hides the dialog outside the UI-thread block, after the failure toast is
                        // posted.
                        progressDialogUtil.hideProgressDialog()
                    })
                },
                { error ->
                    Log.e("MyAmplifyApp", "Upload failed", error)
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            )
        }
        catch (e:Exception)
        {
            // Catches exceptions thrown while starting the upload; failures that happen later
            // arrive through the error callback instead.
            Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
           progressDialogUtil.hideProgressDialog()
        }

    }

    /**
     * FFmpeg.execute blocks until encoding ends, so it runs on a new thread; no thumbnail URL is
     * passed, so the later upload sends an empty one.
     */
    fun compressVideo(inputPath: String, outputFile: File) {
        val compressThread = Thread(CompressThread(inputPath,outputFile))
        compressThread.start()
    }

    /**
     * Worker for compressVideo; as an inner class it reaches the fragment's dialog, cmd field and
     * upload method.
     */
    private inner class CompressThread(private val inputPath: String, private val outputFile: File) : Runnable,
        VideoEditorCallback {
        override fun run() {
            // Re-encodes the video with libx264 at the veryfast preset and a 2000k video bitrate,
            // copies the audio stream, and overwrites outputFile if it exists (-y). The command is
            // stored in the shared cmd field just before use.
            cmd = arrayOf("-y", "-i", inputPath, "-c:v", "libx264", "-preset", "veryfast", "-c:a", "copy","-strict","-2","-b:v", "2000k",outputFile.absolutePath)
            Log.e("VideoEditor", "initialFileSize: ${(File(inputPath).length() / 1024).toString().toInt()}") // Size in KB
            execFFmpegBinary2(cmd, true, outputFile, this)
        }

        override fun onProgress(progress: String) {
            Log.v(TAG, "onProgress()")
        }

        override fun onSuccess(convertedFile: File?, type: String) {
            Log.v(TAG, "onSuccess()")
            // convertedFile!! holds here because execFFmpegBinary2 passes the outputFile this
            // worker was given.
            Log.e("CelebritySetTerms", "CompressFileSize: ${(convertedFile!!.length() / 1024).toString().toInt() }")
            Handler(Looper.getMainLooper()).post { callAPItoUploadVideo(convertedFile.absolutePath,"") }
        }

        override fun onFailure(error: Exception) {
            // Hides the dialog shown by submit, since no upload follows.
            progressDialogUtil.hideProgressDialog()
            Log.v(TAG, "onFailure()")
        }

        override fun onNotAvailable(error: Exception) {
            progressDialogUtil.hideProgressDialog()
            Log.v(TAG, "onNotAvailable()")
        }

        override fun onFinish() {
            // Reached on a cancelled FFmpeg run; hides the dialog because no upload follows.
            progressDialogUtil.hideProgressDialog()
            Log.v(TAG, "onFinish()")
        }
    }


    /**
     * Last FFmpeg command; each worker assigns it immediately before passing it to
     * execFFmpegBinary2.
     */
    var cmd: Array<String?>? = null
    /**
     * Last image picked for the thumbnail; it is set in the ImagePicker callback.
     */
    var fileUri: Uri? = null
    /**
     * Runs the command synchronously on the calling thread and acts on the return code: success
     * calls onSuccess with tempOutputFile, cancel calls onFinish, and any other code posts a
     * dialog hide to the main thread.
     */
    fun execFFmpegBinary2(
        command: Array<String?>?, retry: Boolean, tempOutputFile: File?,
        callback: VideoEditorCallback
    ) {
        try {
            val returnCode: Int = FFmpeg.execute(command)
            if (returnCode != Config.RETURN_CODE_SUCCESS) {
                // Any code other than success and cancel counts as a failure; only the log and the
                // dialog hide happen, and the callback is not told.
                if (returnCode != Config.RETURN_CODE_CANCEL)
                {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            progressDialogUtil.hideProgressDialog()
                            Log.e("videoTrimmerUtil", "Command failed with return code $returnCode")
                        }
                    })
                } else {
                    Log.e("videoTrimmerUtil", "Command cancelled")
                    callback.onFinish()
                }
            } else {
                // onSuccess runs on the compress worker thread, not the main thread. The upload in
                // callAPItoUploadVideo is therefore posted to the main looper.
                callback.onSuccess(tempOutputFile, "video")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            progressDialogUtil.hideProgressDialog()
            Log.e("exception", e.message!!)
        }
    }

    /**
     * Required by ExpertiseClickInterface; category choice arrives through getCategoryName
     * instead.
     */
    override fun clickedExpertItem() {
        
    }

    /**
     * Fetches categories for the dialog without a placeholder row; the result becomes
     * categoryData, the list that callAddCategoryApi later extends.
     */
    private fun getCategory(recyclerviewExpertiseList: RecyclerView) {
        

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.categoryExpertise().enqueue(object :
            ServiceCallback<CategoryResponseModel>() {
            // A failure only hides the dialog; the dialog list stays empty and no message is
            // shown.
            override fun onFail(error: ServiceError) {
               progressDialogUtil.hideProgressDialog()
            }

            override fun onSuccess(t: CategoryResponseModel) {
                try {
                    if (t.success!!) {
                        // Casting a null data list throws, the catch prints it, and categoryData
                        // stays unset.
                        categoryData = t.data as ArrayList<DataItem>
                        Log.e("checked", "expertiseList: $categoryData")
                        setExpertListAdapter(categoryData,recyclerviewExpertiseList)

                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }
    private fun setExpertListAdapter(
        expertiseList: ArrayList<DataItem>,
        recyclerviewExpertiseList: RecyclerView
    ) {
        // Passes this fragment for two constructor parameters; getCategoryName is the callback
        // this class implements from SelectCategoryAdapter.
        selectExpertiseRecyclerAdapter =
            SelectCategoryAdapter(
                requireContext(),
                expertiseList,
                this@CelebritySetTerms,
                this@CelebritySetTerms
            )
        recyclerviewExpertiseList.adapter =
            selectExpertiseRecyclerAdapter
        mAlertDialog!!.show()
    }

    /**
     * Stores the name, the id as text and the position plus one: position 0 with id 7 gives
     * selectedCategoryId "7" and selectedCategoryPosition 1.
     */
    override fun getCategoryName(name: String, id: Int, position: Int) {
        categoryNameSelectet = name
        selectedCategoryId = id.toString()
        selectedCategoryPosition = position+1
    }


    /**
     * Creates a category on the server and, on success, appends the returned item to categoryData
     * and refreshes the dialog list in place.
     */
    private fun callAddCategoryApi(context: Context, inputCategory: InputCategory) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.addCategory(inputCategory)

            .enqueue(object : ServiceCallback<CategoryNetworkResponse>() {

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)

                }

                override fun onSuccess(response: CategoryNetworkResponse) {

                    try {
                        if (response.success!!) {
                            Log.e("CelebritySetTerms", "data: ${response.data}")
                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                            // categoryData and selectExpertiseRecyclerAdapter are lateinit and set
                            // by getCategory; if that load has not succeeded, this access throws
                            // inside the try and is only printed, as is a null response.data.
                            categoryData.add(response.data!!)
                            selectExpertiseRecyclerAdapter.refreshData(categoryData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

    /**
     * Works like compressVideo but carries the thumbnail URL so the later upload includes it.
     */
    fun compressVideo(inputPath: String, outputFile: File, videoThumbFile: String) {
        val compressThread = Thread(CompressWithThumbThread(inputPath,outputFile,videoThumbFile))
        compressThread.start()
    }

    /**
     * Differs from CompressThread only in passing videoThumbFile to callAPItoUploadVideo after a
     * successful encode.
     */
    private inner class CompressWithThumbThread(private val inputPath: String, private val outputFile: File,
                                         private val videoThumbFile:String) : Runnable,
        VideoEditorCallback {
        override fun run() {
            cmd = arrayOf("-y", "-i", inputPath, "-c:v", "libx264", "-preset", "veryfast", "-c:a", "copy","-strict","-2","-b:v", "2000k",outputFile.absolutePath)
            Log.e("VideoEditor", "initialFileSize: ${(File(inputPath).length() / 1024).toString().toInt()}") // Size in KB
            execFFmpegBinary2(cmd, true, outputFile, this)
        }

        override fun onProgress(progress: String) {
            Log.v(TAG, "onProgress()")
        }

        override fun onSuccess(convertedFile: File?, type: String) {
            Log.v(TAG, "onSuccess()")
            Log.e("CelebritySetTerms", "CompressFileSize: ${(convertedFile!!.length() / 1024).toString().toInt() }")
            Handler(Looper.getMainLooper()).post { callAPItoUploadVideo(convertedFile.absolutePath,videoThumbFile) }
        }

        override fun onFailure(error: Exception) {
            progressDialogUtil.hideProgressDialog()
            Log.v(TAG, "onFailure()")
        }

        override fun onNotAvailable(error: Exception) {
            progressDialogUtil.hideProgressDialog()
            Log.v(TAG, "onNotAvailable()")
        }

        override fun onFinish() {
            progressDialogUtil.hideProgressDialog()
            Log.v(TAG, "onFinish()")
        }
    }

    /**
     * Shows a cancelable message dialog whose OK button starts MainActivity; dismissing it any
     * other way stays on this screen.
     */
    fun showDialog(errorMsg: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(true)
        builder.setPositiveButton("Ok") { dialog, id ->
            startActivity(Intent(requireContext(),MainActivity::class.java))
        }
        builder.setMessage(errorMsg)
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }
}
