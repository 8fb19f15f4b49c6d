/*
 * Builds the form for creating a new series: a promo video, a thumbnail, a category, a name and
 * description, up to three validity/price rows, and acceptance of the terms. The video comes from
 * a chooser dialog, either by recording in CameraMainActivity (request 201) or by picking from the
 * gallery (request 2, behind a runtime permission request 101); gallery picks are passed on to the
 * trimmer screen. On submit, checkInput validates the form and the thumbnail is uploaded to
 * Amplify Storage; its URL, with the query cut off, is handed to callAPItoUploadVideo. That method
 * uploads the video, turns each validity label into a day count, posts a KSeriesCreationRequest
 * and then opens the success or error screen. The fields uri, strPath, strPath1, isCompressed,
 * thumbfilePath, listData and the selected category are shared between these steps, and
 * setUpRecyclerView must run before any row is added, since the adapter is lateinit.
 */
package com.galrarix.challenge.fragments.celebrity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.activity.MainActivity
import com.galrarix.challenge.adapter.CategoryAdapter
import com.galrarix.challenge.model.SingleValidityPrice
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
import com.galrarix.challenge.model.celebrity.KSeriesCreationRequest
import com.galrarix.challenge.model.celebrity.output.celeb_register.ResponseCelebRegister
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.simplemobiletools.camera.activities.CameraMainActivity

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.UUID

/**
 * Implements the adapter's InterfaceEditQuestion so the validity/price adapter can call
 * remove(position) back on this fragment when a row is deleted.
 */
class CreateKseriesFragment : BaseFragment(), AdapterValidityPrice.InterfaceEditQuestion {
    /**
     * Set from the chosen DataItem's id in the spinner listener and sent as the request's
     * categoryId; it stays empty until the user makes a selection.
     */
    private var selectedCategoryId: String = ""
    /**
     * Validity/price rows shared with adapterQuestionRecycler. The add-row handler caps it at
     * three entries, the whole list goes into the request, and its noOfDays values are rewritten
     * in place once the video upload succeeds.
     */
    var listData: MutableList<SingleValidityPrice> = mutableListOf()

    lateinit var adapterQuestionRecycler: AdapterValidityPrice
    /**
     * Index 0 is always the "Select Category" placeholder that callCategoryApi puts first, so
     * checkInput treats any value <= 0 as no choice.
     */
    private var selectedCategoryPosition: Int = 0
    /**
     * Starts with the "Set Validity" placeholder. setValiditySpinner adds four labels and runs in
     * initUi before setUpRecyclerView, so the adapter receives all five entries.
     */
    var validityList: MutableList<String> = mutableListOf("Set Validity")
    /**
     * Assigned at the end of showVideoChooserDialog, just before show(). The dialog's click
     * handlers dismiss it, and they can only run after that assignment.
     */
    lateinit var mAlertDialog: AlertDialog
    var uri = ""
    var strPath = ""
    /**
     * Path used for the video upload in place of strPath whenever isCompressed is true.
     */
    var strPath1 = ""
    /**
     * Gives the JVM setter of id_2 the name setId; the Kotlin property name stays id_2.
     */
    @set:JvmName("setId")
    var id_2 = ""
    var fileUri: Uri? = null
    var username = ""
    var userId = ""
    private var selectedCategory: String? = null
    /**
     * Local file path of the picked thumbnail. An empty string means no thumbnail yet, and
     * checkInput then blocks submission.
     */
    var thumbfilePath: String = ""
    /**
     * Chooses which path is uploaded: strPath1 when true, strPath when false.
     */
    var isCompressed = false
    /**
     * requireArguments() throws if the fragment was opened without arguments. A missing key gives
     * null, and toString() turns that into the text "null", so neither field is ever Kotlin-null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uri = requireArguments().getString("uri").toString()
        strPath = requireArguments().getString("strPath").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_kseries, container, false)
    }

    /**
     * Shows a full-screen frame of the video at path in the preview ImageView. A null path fails
     * at path!!, and that error, like any other thrown here, is swallowed by the empty catch, so
     * the preview stays unchanged. If createVideoThumbnail returns null, setImageBitmap(null)
     * clears the preview instead.
     */
    fun setThumbnailOfSelectedVideo(path: String?) {
        try {
            var bmThumbnail: Bitmap? = ThumbnailUtils.createVideoThumbnail(
                path!!,
                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
            )
            requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new)
                .setImageBitmap(bmThumbnail)
        } catch (e: Exception) {

        }


    }

    /**
     * Handles results from the camera activity and from the gallery pick, told apart by the
     * request codes used in showVideoChooserDialog and permission().
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of a camera recording. Only strPath is updated from the returned "strPath" extra,
        // and the preview shows a frame of that file; the uri field keeps its old value.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK && data != null) {
            val recordedUri = data.getStringExtra("uri").toString()
            strPath = data.getStringExtra("strPath").toString()
            val b = Bundle()
            b.putString("uri", recordedUri)
            b.putString("strPath", strPath)
            setThumbnailOfSelectedVideo(strPath)
        }
        // Result of a gallery pick. The content Uri has to be turned into a file path, because
        // later steps (thumbnail, File upload) work on paths.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedVideo = data.data
            var selectedVideoPath: String? = null

            // MEDIA GALLERY
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

            // Queries the MediaStore DATA column for the picked Uri. The cursor stays null when
            // the intent had no data Uri.
            var cursor: Cursor? = null
            cursor = selectedVideo?.let {
                requireActivity().getContentResolver().query(
                    it, filePathColumn,
                    null, null, null
                )
            }
            // moveToFirst() is false for an empty cursor, and getColumnIndex returns -1 when the
            // column is missing; the path is read only when a row exists and the index is valid.
            val moved = cursor?.moveToFirst() == true

            val columnIndex = cursor?.getColumnIndex(filePathColumn[0])
            if (columnIndex != null && moved && columnIndex >= 0) {
                if (cursor != null) {
                    selectedVideoPath = cursor.getString(columnIndex)
                }
            }
            cursor?.close()

            // Without a resolvable path the user gets a toast and neither the fields nor the
            // navigation change.
            if (selectedVideoPath == null) {
                Toast.makeText(requireContext(), "Something went wrong!", Toast.LENGTH_SHORT).show()
                return
            }
            Log.e("SelectedVideoPath", selectedVideoPath)
            try {

                // The trimmer screen receives uri, strPath and a "fromFragment" marker. The same
                // values are also kept in this fragment's uri and strPath fields.
                val b = Bundle()
                b.putString("uri", selectedVideo.toString())
                b.putString("strPath", selectedVideoPath)
                b.putString("fromFragment", "CelebKseriesFragment")
                uri = selectedVideo.toString()
                strPath = selectedVideoPath

                // Stores "kseries" under key "KseriesVideosFragment" in the private "FromFragment"
                // preferences. commit() writes synchronously, so the value is saved before the
                // navigation below.
                val sharedPreferences: SharedPreferences = activity!!.getSharedPreferences(
                    "FromFragment",
                    Context.MODE_PRIVATE
                )
                val editor = sharedPreferences.edit()
                editor.putString(
                    "KseriesVideosFragment",
                    "kseries"
                )
                editor.commit()


                // Opens the trimmer screen with the bundle. A navigation failure is only printed
                // and the user stays on this form.
                navController.navigate(
                    R.id.nav_video_trimmer, b
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Continues the gallery flow after the permission dialog. For request 101, when no result is
     * PERMISSION_DENIED, permission() runs again, finds everything granted and opens the picker.
     * An empty grantResults array contains no denial either, so it also leads to permission(),
     * which then asks again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("onRequestPermResult", requestCode.toString())
        Log.e("onRequestPeronsResult", grantResults.toString())
        if (requestCode === 101 && !grantResults.contains(PackageManager.PERMISSION_DENIED)
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("Entered", "Build")
                permission()
            }
        }
    }

    /**
     * Opens the gallery video picker only when all three permissions are granted; otherwise it
     * requests all three together under code 101. Context.checkSelfPermission exists only from API
     * 23, which is why both callers check SDK_INT >= M first.
     */
    fun permission() {

        val permission = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        if (requireContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && requireContext()
                .checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && requireContext()
                .checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            var pickVideo = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            pickVideo.setType("video/*")
            // Request code 2 sends the picked video to the gallery branch of onActivityResult.
            startActivityForResult(pickVideo, 2)
        } else {
            Log.e("Entered", "permission else")
            requestPermissions(permission, 101)
        }
    }

    /**
     * The order matters. initUi fills validityList before setUpRecyclerView hands it to the
     * adapter, and setUpRecyclerView creates adapterQuestionRecycler before the first row is added
     * at the end.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.selectVideo).setOnClickListener {
            showVideoChooserDialog(requireActivity())
        }
        // The checkbox only swaps the submit button's background; the button stays clickable, and
        // checkInput enforces the check on submit.
        requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked) {
                requireView().findViewById<Button>(R.id.submitButton)
                    .setBackground(resources.getDrawable(R.drawable.button_rose_curved))
            } else {
                requireView().findViewById<Button>(R.id.submitButton)
                    .setBackground(resources.getDrawable(R.drawable.disable_button))

            }
        }
        initUi()
        clickListeners()
        setUpRecyclerView()
        // Session data supplies userId and username. If the id is null, toString() makes userId
        // the text "null". Without session data both stay empty, and so does the first row's
        // createdBy.
        if (sessionManager.celebData != null) {
            val celerbrityProf = sessionManager.celebData
            userId = celerbrityProf?.id.toString()
            username = sessionManager.celebData!!.username.toString()
            Log.e("userId", userId)
            Log.e("username", username)

        }

        // Seeds one blank validity/price row so the form opens with a single entry. addNewRow
        // receives the whole list, not just the new row.
        val newRow = SingleValidityPrice()
        newRow.createdBy = username
        listData.add(newRow)
        adapterQuestionRecycler.addNewRow(listData)
    }

    /**
     * Offers camera or gallery in a custom dialog. mAlertDialog is assigned after all listeners
     * are set but before show(), so every handler can dismiss it.
     */
    private fun showVideoChooserDialog(activity: Context) {
        var BuilderTemp: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(activity)
        val dialogView: View = inflater.inflate(R.layout.dialog_choose_app, null)
        val lytCameraPick: LinearLayout = dialogView.findViewById(R.id.lytCameraPick)
        val lytGalleryPick: LinearLayout = dialogView.findViewById(R.id.lytGalleryPick)
        BuilderTemp.setView(dialogView)
        BuilderTemp.setTitle("Choose")
        BuilderTemp.setNegativeButton("CANCEL",
            { dialogInterface, i -> mAlertDialog.dismiss() })
        lytCameraPick.setOnClickListener(View.OnClickListener {
            mAlertDialog.dismiss()
            // Starts the in-app camera with the extra "DurationInSeconds" as the String "1800";
            // the recording returns through request 201.
            val RecordVideoIntent = Intent(requireActivity(), CameraMainActivity::class.java)
                .putExtra("DurationInSeconds", "1800")
            startActivityForResult(RecordVideoIntent, 201)
        })
        lytGalleryPick.setOnClickListener(View.OnClickListener {
            mAlertDialog.dismiss()
            // From API 23 the gallery pick goes through the runtime permission check. Older
            // releases grant permissions at install, so the pick intent starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("Entered", "Build")
                permission()
            } else {
                Log.e("Entered", "Build else")

                var pickVideo =
                    Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                pickVideo.setType("video/*")
                startActivityForResult(pickVideo, 2)
            }
        })

        mAlertDialog = BuilderTemp.create()
        mAlertDialog.show()
    }

    /**
     * Must run before any use of adapterQuestionRecycler. The adapter is built with validityList
     * as its label source, and listData reaches it later through addNewRow.
     */
    private fun setUpRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.validityPriceRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@CreateKseriesFragment.context)
        }
        adapterQuestionRecycler =
            AdapterValidityPrice(
                requireContext(),
                this,
                validityList
            )
        requireView().findViewById<RecyclerView>(R.id.validityPriceRecyclerView).apply {
            adapter = adapterQuestionRecycler
        }
    }


    /**
     * callCategoryApi is asynchronous and fills the spinner later; setValiditySpinner finishes
     * before this method returns.
     */
    private fun initUi() {
        callCategoryApi(context)
        setValiditySpinner()
    }

    /**
     * These exact strings must match the when branches in callAPItoUploadVideo, or noOfDays is
     * sent as the label text instead of a day count.
     */
    private fun setValiditySpinner() {
        validityList.add("Free")
        validityList.add("7 Days - Rent")
        validityList.add("30 Day's - Rent")
        validityList.add("Purchase")
    }

    private fun clickListeners() {
        // ImagePicker compresses the picked image to at most 1024 KB, offers cropping and limits
        // the result to 1080x1080. On success it stores both the Uri (for display) and the file
        // path (for upload). If getFilePath returns null, thumbfilePath becomes the non-empty text
        // "null".
        requireView().findViewById<TextView>(R.id.changeThumb).setOnClickListener {
            try {


                ImagePicker.with(this)
                    .compress(1024)
                    .crop(

                    )
                    .maxResultSize(1080, 1080)
                    .start { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            fileUri = data?.data
                            thumbfilePath = ImagePicker.getFilePath(data).toString()


                            // Draws the chosen image into the same ImageView that shows the video
                            // frame, so it replaces that preview. DiskCacheStrategy.DATA caches
                            // the original source data rather than the resized result.
                            Glide.with(requireActivity())
                                .asBitmap()
                                .load(fileUri)
                                .placeholder(R.drawable.dummy_face_off)
                                .error(R.drawable.dummy_face_off)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(
                                    requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new)
                                )
                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            Toast.makeText(context, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Opens the terms page in whatever app handles ACTION_VIEW for that web address.
        requireView().findViewById<TextView>(R.id.termsScreenInput).setOnClickListener(View.OnClickListener {

            val intent1 = Intent(Intent.ACTION_VIEW)
            intent1.data = Uri.parse("https://company.example/Web/terms")
            startActivity(intent1)
        })
        (requireView().findViewById<ImageView>(R.id.backButtonCreateKseries))?.setOnClickListener(
            View.OnClickListener {

                // Leaves the form through the activity's normal back handling, which pops this
                // destination.
                requireActivity().onBackPressed()

            }
        )

        (requireView().findViewById<Spinner>(R.id.spinnerCategory))?.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            // Items come from CategoryAdapter as DataItem. Choosing the placeholder at position 0
            // sets selectedCategoryId to "-1", but checkInput still rejects it by position.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val item = parent.getItemAtPosition(position) as DataItem
                selectedCategory = item.name
                selectedCategoryId = item.id.toString()
                selectedCategoryPosition = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        // Allows a new row only while listData holds 0, 1 or 2 rows. A fourth attempt shows the
        // dialog instead, so at most three rows exist.
        requireView().findViewById<TextView>(R.id.addRowClick).setOnClickListener {
            if (listData.size < 3) {
                val newRow = SingleValidityPrice()
                newRow.createdBy = username
                listData.add(newRow)
                adapterQuestionRecycler.addNewRow(listData)

            } else {
                showValidationDialog("No more validity can be added!")
            }

        }

        requireView().findViewById<Button>(R.id.submitButton).setOnClickListener {
            if (checkInput()) {
                if (thumbfilePath != "") {

                    val uploadingThumbnail =
                        resources.getString(R.string.please_wait)
                    progressDialogUtil.showProgressDialog(uploadingThumbnail)
                    val videoFile =
                        File(thumbfilePath)

                    // The two failure handlers switch to the UI thread with runOnUiThread before
                    // showing the toast and hiding the progress dialog.
                    val options = StorageUploadFileOptions.defaultInstance()
                    Amplify.Storage.uploadFile(
                        "thumbnail/" + videoFile.name,
                        videoFile,
                        options,
                        { progress ->
                            Log.e(
                                "MyAmplifyApp",
                                "Fraction completed: ${progress.fractionCompleted}"
                            )
                        },
                        { result ->
                            Log.e("MyAmplifyApp", "Upload Success${result.key}")
                            Amplify.Storage.getUrl(
                                result.key,
                                { Success ->
                                    // drop the query string of the signed URL
                                    var url = "" + Success.url;
                                    // Keeps everything before the first '?', for example
                                    // ".../thumbnail/a.jpg?sig=1" becomes ".../thumbnail/a.jpg",
                                    // so the stored URL carries no signing parameters.
                                    var temp_url =
                                        url.substring(0, url.indexOf("?"));
                                    Log.e("RESULT thmb", "KEY Success $temp_url")

                                    // The progress dialog shown above stays open and is hidden
                                    // later by callAPItoUploadVideo's own outcome handlers.
                                    if (isCompressed) {
                                        callAPItoUploadVideo(strPath1, temp_url)
                                    } else {
                                        callAPItoUploadVideo(strPath, temp_url)
                                    }
                                },
                                { fail ->
                                    Log.e("RESULT", "KEY fail ${fail.message}")
                                    requireActivity().runOnUiThread {
                                        Toast.makeText(
                                            requireActivity(),
                                            "Something went wrong!",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        progressDialogUtil.hideProgressDialog()
                                    }
                                }
                            );
                        },
                        { error -> Log.e("MyAmplifyApp", "Upload failed", error)

                            requireActivity().runOnUiThread {
                                Toast.makeText(
                                    requireActivity(),
                                    "Something went wrong!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                progressDialogUtil.hideProgressDialog()
                            }
                        }
                    )
                } else {
                    if (isCompressed) {
                        callAPItoUploadVideo(strPath1, "")
                    } else {
                        callAPItoUploadVideo(strPath, "")
                    }

                }
            }
        }
    }

    /**
     * Checks run in a fixed order: category, name, video, thumbnail, description, first validity
     * row, non-empty list, terms. The first failure shows its toast and returns false, so only one
     * message appears per tap.
     */
    private fun checkInput(): Boolean {
        // Position 0 is the "Select Category" placeholder, so any value <= 0 means no real
        // category was chosen.
        if (selectedCategoryPosition <= 0) {
            Toast.makeText(
                requireContext(),
                "Select Category",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (requireView().findViewById<EditText>(R.id.challengeName).text.toString() == "") {
            Toast.makeText(
                requireContext(),
                "Enter Series Name",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (strPath == null) {
            Toast.makeText(
                requireContext(),
                "Select Video",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (thumbfilePath == "") {

            Toast.makeText(
                requireContext(),
                "Change Thumbnail",
                Toast.LENGTH_SHORT
            ).show()

            return false
        } else if (requireView().findViewById<EditText>(R.id.challengeNameDesc).text.toString() == "") {
            Toast.makeText(
                requireContext(),
                "Enter Series Description",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if ((listData.size > 0) && (listData.get(0).noOfDays == "" || listData.get(0).price == "")) {
            Toast.makeText(
                requireContext(),
                "Enter Validity/Price",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (listData.size == 0) {
            Toast.makeText(
                requireContext(),
                "Enter Validity/Price",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (!requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked) {
            Toast.makeText(
                requireContext(),
                "Accept terms to continue",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }


        return true
    }

    /**
     * Offline, only the no-internet dialog appears and the spinner stays empty. Online, a progress
     * dialog stays open until the request ends. A response with success false leaves the spinner
     * unset, and a null success throws at !! inside the try, so the finally block still hides the
     * dialog.
     */
    private fun callCategoryApi(context: Context?) {
        if (!utils!!.isNetworkStatusAvialable(requireContext())) {
            dialogUtil?.showDialog(resources.getString(R.string.no_internet))
        } else {
            val pleaseWait = resources.getString(R.string.please_wait)
            progressDialogUtil!!.showProgressDialog(pleaseWait)
            BaseApplication.getDefaultContext().apiService.categoryExpertise()
                .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                    override fun onSuccess(response: CategoryResponseModel) {
                        try {
                            if (response.success!!) {
                                // Adds a placeholder item with id -1 at index 0, so position 0
                                // always means no choice, as checkInput and the spinner listener
                                // expect.
                                val `object` = ArrayList<DataItem>()
                                `object`.add(
                                    DataItem(
                                        "",
                                        "Select Category",
                                        -1,
                                        "",
                                        false
                                    )
                                )
                                if (response.data != null) `object`.addAll(response.data!!)
                                setCategory(`object`)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            progressDialogUtil!!.hideProgressDialog()
                        }
                    }

                    override fun onFail(error_msg: ServiceError) {
                        progressDialogUtil!!.hideProgressDialog()
                        dialogUtil?.showDialog(error_msg.message)
                    }
                })
        }
    }

    /**
     * The cast succeeds because callCategoryApi passes an ArrayList.
     */
    private fun setCategory(categoryList: List<DataItem>) {
        val dataAdapter = CategoryAdapter(
            requireContext(),
            categoryList as ArrayList<DataItem>
        )
        requireView().findViewById<Spinner>(R.id.spinnerCategory)?.setAdapter(dataAdapter)
    }

    /**
     * Starts from the progress dialog shown by the submit flow. When offline it hides that dialog
     * and shows the no-internet message, so the spinner never stays on screen.
     */
    private fun callAPItoUploadVideo(path: String, thumb: String) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            progressDialogUtil.hideProgressDialog()
            dialogUtil?.showDialog(resources.getString(R.string.no_internet))
        } else {
            val title = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                requireView().findViewById<EditText>(R.id.challengeName).text.toString()
            )
            val CelbExpertise = RequestBody.create(
                "text/plain".toMediaTypeOrNull(), requireView().findViewById<EditText>(
                    R.id.challengeNameDesc
                ).text.toString()
            )
            val CelbExpertise_ 	= RequestBody.create("text/plain".toMediaTypeOrNull(), selectedCategoryId)
            val username = RequestBody.create("text/plain".toMediaTypeOrNull(), username!!)
            val userId = RequestBody.create("text/plain".toMediaTypeOrNull(), userId!!)
            val validity = RequestBody.create("text/plain".toMediaTypeOrNull(), Gson().toJson(listData))
            val freeSeries = RequestBody.create("text/plain".toMediaTypeOrNull(), "1")

            // The authorization header is strTokenPrefix followed by the session token.
            // celebData!! throws here if there is no session.
            val token = strTokenPrefix + sessionManager.celebData!!.token

            val loadingVideo =
                resources.getString(R.string.please_wait)
            progressDialogUtil.showProgressDialog(loadingVideo)
            val videoFile = File(path)
            Log.e("FILE PATH", path)

            try {


                val options = StorageUploadFileOptions.defaultInstance()
                Amplify.Storage.uploadFile(
                    "videos/" + UUID.randomUUID().toString() + "_" + videoFile.name,
                    videoFile,
                    options,
                    { progress ->
                        Log.e(
                            "MyAmplifyApp",
                            "Fraction completed: ${progress.fractionCompleted}"
                        )
                    },
                    { result ->
                        Log.e("MyAmplifyApp", "Upload Success${result.key}")
                        Amplify.Storage.getUrl(
                            result.key,
                            { Success ->
                                // drop the query string of the signed URL
                                var url = "" + Success.url;
                                var temp_url =
                                    url.substring(0, url.indexOf("?"));
                                Log.e("RESULT", "KEY Success $temp_url")

                                // replace the validity labels with their number of days
                                for (validityPriceData in listData){
                                    // Example: "Free" becomes "0", "7 Days - Rent" "7", "30 Day's
                                    // - Rent" "30" and "Purchase" "9999". Any other value, such as
                                    // an already numeric one, is left as it is. The rows are
                                    // changed in place, so the same objects go into the request.
                                    when(validityPriceData.noOfDays){
                                        "Free" -> {
                                            validityPriceData.noOfDays = "0"
                                        }
                                        "7 Days - Rent" -> {
                                            validityPriceData.noOfDays = "7"
                                        }
                                        "30 Day's - Rent" -> {
                                            validityPriceData.noOfDays = "30"
                                        }
                                        "Purchase" -> {
                                            validityPriceData.noOfDays = "9999"
                                        }
                                    }
                                }

                                Log.e("video_thumb_file",thumb)
                                Log.e("video_file_temp", temp_url)

                                // Name and description are read from the fields when the URL
                                // arrives, not when submit was tapped, so edits made during the
                                // upload are sent.
                                val KSeriesCreationRequest = KSeriesCreationRequest()
                                KSeriesCreationRequest.seriesName = requireView().findViewById<EditText>(
                                    R.id.challengeName
                                ).text.toString()
                                KSeriesCreationRequest.seriesDescription = requireView().findViewById<EditText>(
                                    R.id.challengeNameDesc
                                ).text.toString()
                                KSeriesCreationRequest.promoVideoName= videoFile.name
                                KSeriesCreationRequest.promoVideoLocation= temp_url
                                KSeriesCreationRequest.promoVideoThumbNail = thumb
                                KSeriesCreationRequest.userId = this@CreateKseriesFragment.userId
                                KSeriesCreationRequest.createdBy = this@CreateKseriesFragment.username
                                KSeriesCreationRequest.categoryId = selectedCategoryId
                                KSeriesCreationRequest.validity = listData
                                Log.e("CreateKSeriesFragment","Data: $listData")
                                // Only the first row decides this, by an exact string match: price
                                // "0" gives "1.0", while "0.00" or "10" give "0.0".
                                KSeriesCreationRequest.isFreeSeries = if(listData[0].price == "0") ("1.0").toString() else ("0.0").toString()

                                Log.e("request gyaan", KSeriesCreationRequest.toString())
                                val videoUpload =
                                    BaseApplication.getDefaultContext().apiService.createKSeries(
                                        "application/json",
                                        token,
                                        KSeriesCreationRequest
                                    )
                                videoUpload.enqueue(object : ServiceCallback<ResponseCelebRegister>() {

                                    override fun onSuccess(response: ResponseCelebRegister) {
                                        try {
                                            // On success the local video file(s) are deleted, this
                                            // form is popped and the success screen opens with the
                                            // server message. success false opens the error screen
                                            // instead.
                                            if (response.success!!) {
                                                // remove the local video files once uploaded
                                                try {
                                                    // Every "123" in strPath is removed to get this
                                                    // second candidate path. When strPath has no "123",
                                                    // both File objects point to the same file.
                                                    val pathDelete = strPath.replace("123","")
                                                    val file = File(pathDelete)
                                                    if (file.exists()) {
                                                        if (file.delete()) {
                                                            Log.e(
                                                                "Deleted",
                                                                "File deleted$pathDelete"
                                                            )
                                                        } else {
                                                            Log.e(
                                                                "Not Deleted",
                                                                "File Not deleted"
                                                            )
                                                        }
                                                    }

                                                    val file1 = File(strPath)
                                                    if (file.exists()) {
                                                        if (file1.delete()) {

                                                            Log.e(
                                                                "Deleted",
                                                                "File deleted$pathDelete"
                                                            )
                                                        } else {
                                                            Log.e(
                                                                "Not Deleted",
                                                                "File Not deleted"
                                                            )
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }

                                                // Popping first takes this form off the back stack,
                                                // so pressing back on the success screen does not
                                                // return to a form that was already submitted.
                                                navController.popBackStack()
                                                val b = Bundle()
                                                b.putString(
                                                    "message",
                                                    response.message
                                                )
                                                b.putString("fromFragment", "CreateKseriesFragment")

                                                navController.navigate(
                                                    R.id.nav_celeb_upload_success, b
                                                )
                                            } else {
                                                navController.navigate(R.id.nav_celeb_upload_error)
                                            }
                                        } catch (e: Exception) {
                                            // An exception thrown while handling the response,
                                            // including a null success at !!, also leads to the
                                            // error screen; the finally block hides the progress
                                            // dialog in every case.
                                            e.printStackTrace()
                                            navController.navigate(R.id.nav_celeb_upload_error)

                                        } finally {
                                            progressDialogUtil.hideProgressDialog()
                                        }
                                    }

                                    // Network or server failure keeps the user on the form with
                                    // the message shown, so they can submit again.
                                    override fun onFail(error_msg: ServiceError) {
                                        progressDialogUtil.hideProgressDialog()
                                        dialogUtil?.showDialog(error_msg.message)

                                    }


                                })
                            },
                            { fail ->
                                Log.e("RESULT", "KEY fail ${fail.message}")
                                requireActivity().runOnUiThread {
                                    Toast.makeText(
                                        requireActivity(),
                                        "Something went wrong!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    progressDialogUtil.hideProgressDialog()
                                }
                            }
                        );

                    },
                    { error -> Log.e("MyAmplifyApp", "Upload failed", error)

                        requireActivity().runOnUiThread {
                            Toast.makeText(
                                requireActivity(),
                                "Something went wrong!",
                                Toast.LENGTH_SHORT
                            ).show()
                            progressDialogUtil.hideProgressDialog()
                        }
                    }
                )
            } catch (e: Exception) {
                Toast.makeText(
                    requireActivity(),
                    "Something went wrong!",
                    Toast.LENGTH_SHORT
                ).show()
                progressDialogUtil.hideProgressDialog()
            }
        }
    }


    /**
     * Plain message dialog that closes on Ok, on the back key or on a tap outside it. The add-row
     * handler uses it for the three-row limit.
     */
    fun showValidationDialog(msg: String) {
        val alert: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        alert.setCancelable(true)
        alert.setPositiveButton("Ok") { dialog, which ->
            dialog.dismiss()
        }

        alert.setMessage(msg)
        val alertDialog = alert.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()

    }
    /**
     * Same dialog setup, but Ok starts MainActivity instead of only dismissing.
     */
    fun showDialog(msg: String) {

        val alert: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        alert.setCancelable(true)

        alert.setPositiveButton("Ok") { dialog, which ->
            startActivity(Intent(requireContext(), MainActivity::class.java))
        }

        alert.setMessage(msg)
        val alertDialog = alert.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()


    }


    /**
     * Adapter callback for deleting a row. position must be a valid index in listData, and the
     * whole list is passed back to the adapter. Removing the last row leaves the list empty, which
     * checkInput then rejects.
     */
    override fun remove(position: Int) {
        listData.removeAt(position)
        adapterQuestionRecycler.addNewRow(listData)
    }

}
