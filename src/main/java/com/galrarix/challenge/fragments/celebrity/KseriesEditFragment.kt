/*
 * Edits an existing series: fills the name, description and thumbnail from the fragment arguments,
 * loads categories into a spinner and keeps up to three validity/price rows in listData, which
 * AdapterValidityPrice displays. On submit, checkInput must pass first. If a new thumbnail was
 * picked, it is uploaded to Amplify Storage and its query-free URL is handed to
 * callApiUpdateVideo. callApiUpdateVideo uploads a newly chosen video when a path is set, then
 * sends a KSeriesUpdationRequest through updateKseriesData. A new video comes from
 * CameraMainActivity (request 201) or from the system picker (request 2, gated by permission() and
 * request 101), and onActivityResult records its path in strPath. After a successful update the
 * fragment pops itself and navigates to the upload success destination, passing the server
 * message.
 */
package com.galrarix.challenge.fragments.celebrity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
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
import android.content.Context
import android.content.SharedPreferences

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.CategoryAdapter
import com.galrarix.challenge.model.KSeriesUpdationRequest
import com.galrarix.challenge.model.SingleValidityPrice
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
import com.galrarix.challenge.model.celebrity.KseriesEditResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.github.dhaval2404.imagepicker.ImagePicker
import com.simplemobiletools.camera.activities.CameraMainActivity

import java.io.File
import java.util.UUID

class KseriesEditFragment : BaseFragment(), AdapterValidityPrice.InterfaceEditQuestion {

    /**
     * Name of the chosen category; onNothingSelected falls back to the category string from the
     * arguments.
     */
    private var selectedCategory: String? = null
    /**
     * Index 0 is the "Select Category" placeholder added in callCategoryApi, so checkInput rejects
     * any value of 0 or less. It starts at 0, so submit fails until the user picks a real
     * category.
     */
    private var selectedCategoryPosition = 0
    /**
     * Created in showVideoChooserDialog before the dialog is shown, so its click listeners can
     * always dismiss it.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Content URI of the picked thumbnail image, used only to show a preview.
     */
    var fileUri: Uri? = null
    lateinit var adapterQuestionRecycler: AdapterValidityPrice
    /**
     * When true, submit sends strPath1 instead of strPath to callApiUpdateVideo.
     */
    var isCompressed: Boolean = false

    /**
     * Content URI string of the video picked from the gallery.
     */
    var uri: String = ""
    /**
     * Local file path of a newly chosen video. While it is empty, callApiUpdateVideo keeps the
     * existing play_url and name instead of uploading.
     */
    var strPath: String = ""
    var strPath1: String = ""
    /**
     * The setter is exposed to Java as setId instead of the default setter name.
     */
    @set:JvmName("setId")
    var id_2: String = ""
    /**
     * Local path of a newly picked thumbnail. An empty value means the existing thumbnail is kept.
     */
    var thumbfilePath: String = ""
    /**
     * The fields from here to play_url are filled from the fragment arguments in initData.
     */
    var seriesid: String = ""
    var videoThumb: String = ""
    var category: String = ""
    var description: String = ""
    var name: String = ""
    var play_url: String = ""
    /**
     * Begins with the "Set Validity" prompt, and setValiditySpinner appends four labels. These
     * labels must match the strings that callApiUpdateVideo converts to day counts.
     */
    var validityList = mutableListOf("Set Validity")
    /**
     * Validity/price rows edited through the adapter. onViewCreated seeds one row, and addRowClick
     * caps the list at three rows.
     */
    var listData: MutableList<SingleValidityPrice> = ArrayList()
    private var selectedCategoryId: String = ""
    var video_file_temp: String = ""

    /**
     * Reuses the create-series layout; the edit-specific behaviour all comes from the code below.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_kseries, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.e("KseriesEditFragmnet", "kseriesedit")

        // The order matters. initData fills fields and views, and setValiditySpinner fills the
        // labels before setUpRecyclerView hands the list to the adapter. setUpRecyclerView must
        // run before the seed row below, because adapterQuestionRecycler is lateinit.
        initData()
        callCategoryApi(requireActivity())
        setValiditySpinner()
        setUpRecyclerView()

        // Seeds one empty row stamped with the celebrity username. If getCelebData() is null, the
        // !! throws and is caught, so listData stays empty and checkInput later rejects the
        // submit.
        try {
            val data = SingleValidityPrice()
            data.createdBy = sessionManager.getCelebData()!!.username
            listData.add(data)
            adapterQuestionRecycler.addNewRow(listData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Listeners are wired last because they read adapterQuestionRecycler and listData, which
        // are set up above.
        setClick()
    }

    /**
     * getString returns null for a missing key, and toString turns that null into the text "null".
     * For example, with no "playUrl" argument, play_url becomes "null", not "". Everything is
     * wrapped in one try, so the first failure skips the remaining steps.
     */
    fun initData() {
        try {
            seriesid = requireArguments().getString("seriesId").toString()
            name = requireArguments().getString("name").toString()
            videoThumb = requireArguments().getString("thumbnail").toString()
            description = requireArguments().getString("description").toString()
            category = requireArguments().getString("category").toString()
            play_url = requireArguments().getString("playUrl").toString()

            requireView().findViewById<EditText>(R.id.challengeName).setText(name)
            requireView().findViewById<EditText>(R.id.challengeNameDesc).setText(description)
            // Shows the existing thumbnail URL, using the dummy drawable both while loading and on
            // error.
            Glide.with(requireActivity()).asBitmap().load(videoThumb)
                .placeholder(R.drawable.dummy_face_off)
                .error(R.drawable.dummy_face_off)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every listener looks its view up through requireView, so this must run after the view
     * exists.
     */
    fun setClick() {
        requireView().findViewById<TextView>(R.id.changeThumb).setOnClickListener {
            try {
                // Opens the picker with crop, compression and a 1080x1080 size limit. The result
                // arrives in the lambda below instead of in onActivityResult.
                ImagePicker.with(this)
                    .compress(1024).crop().maxResultSize(1080, 1080)
                    .start { resultCode, data ->
                        when (resultCode) {
                            Activity.RESULT_OK -> {
                                fileUri = data?.data

                                // A non-empty thumbfilePath is what makes submit upload a new
                                // thumbnail before the update.
                                thumbfilePath = ImagePicker.getFilePath(data).toString()

                                Glide.with(requireActivity()).asBitmap().load(fileUri)
                                    .placeholder(R.drawable.dummy_face_off)
                                    .error(R.drawable.dummy_face_off)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new))
                            }

                            ImagePicker.RESULT_ERROR -> {
                                Toast.makeText(
                                    context,
                                    ImagePicker.getError(data),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            else -> {
                            }
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Opens the terms page in an external viewer; the catch covers the case where no app can
        // handle the intent.
        requireView().findViewById<TextView>(R.id.termsScreenInput).setOnClickListener {
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/Web/terms"))
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<ImageView>(R.id.backButtonCreateKseries).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The adapter items are DataItem objects. Selecting position 0 picks the placeholder (id
        // -1), which leaves selectedCategoryPosition at 0, so checkInput fails.
        requireView().findViewById<Spinner>(R.id.spinnerCategory).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapter: AdapterView<*>,
                    v: View?,
                    position: Int,
                    id: Long
                ) {

                    val category = adapter.getItemAtPosition(position) as DataItem
                    selectedCategory = category.name
                    selectedCategoryId = category.id.toString()
                    selectedCategoryPosition = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // selectedCategoryPosition is left unchanged here.
                    selectedCategory = category
                }
            }

        // With three rows already present, a tap shows the dialog instead of adding a row.
        // addNewRow always receives the whole list, not just the new row.
        requireView().findViewById<TextView>(R.id.addRowClick).setOnClickListener {
            if (listData.size < 3) {
                try {
                    val data = SingleValidityPrice()
                    data.createdBy = sessionManager.getCelebData()!!.username
                    listData.add(data)
                    adapterQuestionRecycler.addNewRow(listData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showValidationDialog("No more validity can be added!")
            }

        }

        // Submit flow: validate, then optionally upload the thumbnail, then callApiUpdateVideo.
        // The progress dialog shown here must be hidden on each failure path.
        requireView().findViewById<Button>(R.id.submitButton).setOnClickListener {
            if (checkInput()) {
                // Uploads the new thumbnail under the key "thumbnail/" plus the file name, reads
                // its URL, and only then continues to the update. Uploads of files with the same
                // name therefore target the same key.
                if (thumbfilePath != "") {
                    progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
                    val filetemp = File(thumbfilePath)
                    Amplify.Storage.uploadFile(
                        "thumbnail/" + filetemp.name,
                        filetemp,
                        StorageUploadFileOptions.defaultInstance(),
                        { progress ->
                            Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}")
                        },
                        { result ->
                            Log.e("MyAmplifyApp", "Upload Success"+result.key)
                            // getUrl returns a signed URL. The part from "?" onward is cut off, so
                            // a URL of the form path?query is stored as just path.
                            Amplify.Storage.getUrl(result.key,
                                { result ->
                                    var video_thumb_file: String = (result.url).toString()
                                    // Drop the query part of the signed URL
                                    video_thumb_file = video_thumb_file.substring(
                                        0,
                                        video_thumb_file.indexOf("?")
                                    )
                                    Log.e("RESULT thmb", "KEY Success " + video_thumb_file)
                                    // The thumbnail URL is passed through so callApiUpdateVideo
                                    // can use it instead of the original videoThumb.
                                    if (isCompressed) {
                                        callApiUpdateVideo(strPath1, video_thumb_file)
                                    } else {
                                        callApiUpdateVideo(strPath, video_thumb_file)
                                    }
                                },
                                {
                                    Log.e(
                                        "RESULT",
                                        "KEY fail " + it.message.toString()
                                    )
                                    progressDialogUtil.hideProgressDialog()
                                })
                        },
                        {
                            Log.e("MyAmplifyApp", "Upload failed", it)
                            progressDialogUtil.hideProgressDialog()
                        }
                    )
                } else {
                    // No new thumbnail, so the empty string tells callApiUpdateVideo to reuse
                    // videoThumb.
                    if (isCompressed) {
                        callApiUpdateVideo(strPath1, "")
                    } else {
                        callApiUpdateVideo(strPath, "")
                    }
                }
            }
        }

        requireView().findViewById<Button>(R.id.selectVideo).setOnClickListener {
            showVideoChooserDialog(requireActivity())
        }
    }

    /**
     * Builds a two-option chooser: record with the in-app camera, or pick from the gallery.
     */
    private fun showVideoChooserDialog(mActivity: Context) {

        val builder = AlertDialog.Builder(requireContext())
        val dView: View =
            LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_app, null)

        val lytVideo = dView.findViewById<LinearLayout>(R.id.lytCameraPick)
        val lytPhton = dView.findViewById<LinearLayout>(R.id.lytGalleryPick)

        builder.setView(dView)
        builder.setTitle("Choose")
        // mAlertDialog is assigned before show(), so it is set by the time any button or option is
        // tapped.
        builder.setNegativeButton("CANCEL") { dialog, which -> mAlertDialog.dismiss() }

        lytVideo.setOnClickListener { view ->
            mAlertDialog.dismiss()
            // The camera result comes back to onActivityResult under request code 201. The
            // duration limit is passed as the string "1800".
            val intent = Intent(activity, CameraMainActivity::class.java)
            intent.putExtra("DurationInSeconds", "1800")
            startActivityForResult(intent, 201)
        }
        lytPhton.setOnClickListener { view ->
            mAlertDialog.dismiss()
            // From Android M onward, storage, camera and audio are runtime permissions, so
            // permission() checks them first. Older versions open the video picker directly with
            // request code 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("Entered", "Build")
                permission()
            } else {
                Log.e("Entered", "Build else")
                val intent2 = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                intent2.type = "video/*"
                startActivityForResult(intent2, 2)
            }
        }

        mAlertDialog = builder.create()
        mAlertDialog.show()
    }

    /**
     * Fills the category spinner. Without a network connection, only a dialog appears and the
     * spinner gets no adapter.
     */
    private fun callCategoryApi(activity: Context) {
        if (!utils.isNetworkStatusAvialable(requireContext())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().apiService.categoryExpertise()
                .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog(error.message)
                    }

                    override fun onSuccess(response: CategoryResponseModel) {
                        try {
                            // If success is false the spinner is left without an adapter. A null
                            // success throws on the !!, and the exception is caught.
                            if (response.success!!) {
                                val category: MutableList<DataItem> = ArrayList()
                                // The placeholder goes in at index 0, so real categories start at
                                // position 1; checkInput relies on this. For example, three
                                // categories from the server give positions 1 to 3.
                                category.add(DataItem("", "Select Category", -1, "", false))
                                response.data?.let { category.addAll(it) }
                                setCategory(category)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        } finally {
                            // The progress dialog is hidden whether parsing succeeds or throws.
                            progressDialogUtil.hideProgressDialog()
                        }
                    }
                })
        }
    }

    /**
     * The adapter takes a java.util.ArrayList. The list built in callCategoryApi is an ArrayList,
     * so the cast holds; any other List type would throw and be caught here.
     */
    private fun setCategory(categories: List<DataItem>) {
        try {
            requireView().findViewById<Spinner>(R.id.spinnerCategory).setAdapter(
                CategoryAdapter(
                    requireContext(),
                    categories as java.util.ArrayList<DataItem>?
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("KSeriesEditFragment", "error: $e")
        }
    }

    /**
     * Appends the four rent/purchase labels after the "Set Validity" prompt, so the list ends up
     * with five entries.
     */
    private fun setValiditySpinner() {
        validityList.add("Free")
        validityList.add("7 Days - Rent")
        validityList.add("30 Day's - Rent")
        validityList.add("Purchase")
    }

    /**
     * Passes the fragment as the adapter's InterfaceEditQuestion, which is how row deletions reach
     * remove().
     */
    private fun setUpRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.validityPriceRecyclerView).layoutManager =
            LinearLayoutManager(context)

        adapterQuestionRecycler = AdapterValidityPrice(
            requireContext(),
            this@KseriesEditFragment,
            validityList
        )

        requireView().findViewById<RecyclerView>(R.id.validityPriceRecyclerView).adapter =
            adapterQuestionRecycler
    }

    /**
     * Checks run in a fixed order, and only the first failure shows its toast. Only the first
     * validity row is checked for empty days or price; extra rows are not validated.
     */
    private fun checkInput(): Boolean {
        if (selectedCategoryPosition <= 0) {
            Toast.makeText(requireContext(), "Select Category", Toast.LENGTH_SHORT).show()
            return false
        } else if (requireView().findViewById<EditText>(R.id.challengeName).text.toString() == "") {
            Toast.makeText(requireContext(), "Enter Series Name", Toast.LENGTH_SHORT).show()
            return false
        } else if (requireView().findViewById<EditText>(R.id.challengeNameDesc).text.toString() == "") {
            Toast.makeText(requireContext(), "Enter Series Description", Toast.LENGTH_SHORT).show()
            return false
        } else if (listData.size > 0 && (listData[0].noOfDays == "" || listData[0].price == "")) {
            Toast.makeText(requireContext(), "Enter Validity/Price", Toast.LENGTH_SHORT).show()
            return false
        } else if (listData.size == 0) {
            Toast.makeText(requireContext(), "Enter Validity/Price", Toast.LENGTH_SHORT).show()
            return false
        } else if (!requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked) {
            Toast.makeText(requireContext(), "Accept terms to continue", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Shows a simple message dialog that closes on Ok, on back or on an outside touch.
     */
    fun showValidationDialog(errorMsg: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(true)
        builder.setPositiveButton(
            "Ok"
        ) { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(errorMsg)

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    /**
     * Has two branches. With a filePath, the video is uploaded first and its URL is sent; with an
     * empty filePath, the original play_url and name are reused. In both branches an empty
     * video_thumb_file keeps videoThumb.
     */
    fun callApiUpdateVideo(filePath: String, video_thumb_file: String) {
        // Hides any progress dialog the caller may already have shown, because no request will
        // follow.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            progressDialogUtil.hideProgressDialog()
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            // The authorization header value is strTokenPrefix followed by the celebrity session
            // token.
            var mToken: String = strTokenPrefix + sessionManager.celebData!!.token

            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

            // Uploads under "videos/" plus a random UUID, an underscore and the file name, so two
            // uploads with the same file name get different keys.
            if (filePath != "") {
                try {
                    val file = File(filePath)
                    Amplify.Storage.uploadFile(
                        "videos/" + UUID.randomUUID().toString() + "_" + file.name,
                        file,
                        StorageUploadFileOptions.defaultInstance(),
                        { progress ->
                            Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}")
                        },
                        { result ->
                            Log.e("MyAmplifyApp", "Upload Success: " + result.key)
                            // As with the thumbnail, the query part of the signed URL is removed
                            // before the URL is stored.
                            Amplify.Storage.getUrl(result.key,
                                { result ->
                                    var video_file_temp: String? = (result.url).toString()
                                    // Drop the query part of the signed URL
                                    video_file_temp = video_file_temp!!.substring(
                                        0,
                                        video_file_temp!!.indexOf("?")
                                    )
                                    Log.e("RESULT", "KEY Success " + video_file_temp)

                                    // Convert the validity labels to day counts
                                    for (i in listData) {
                                        // Replaces each label with its day-count string, for
                                        // example "7 Days - Rent" becomes "7". Rows are changed in
                                        // place, and values that match no label, such as numbers
                                        // from an earlier submit, stay as they are.
                                        when (i.noOfDays) {
                                            "Free" -> i.noOfDays = "0"
                                            "7 Days - Rent" -> i.noOfDays = "7"
                                            "30 Day's - Rent" -> i.noOfDays = "30"
                                            "Purchase" -> i.noOfDays = "9999"
                                        }
                                    }
                                    Log.e("video_thumb_file",video_thumb_file)
                                    Log.e("video_file_temp",video_file_temp)

                                    var data = KSeriesUpdationRequest()
                                    data.seriesName = requireView().findViewById<EditText>(R.id.challengeName).text.toString()
                                    data.seriesDescription = requireView().findViewById<EditText>(R.id.challengeNameDesc).text.toString()
                                    // The request carries the name of the newly uploaded file and
                                    // its query-free URL.
                                    data.promoVideoName = file.name
                                    data.promoVideoLocation = video_file_temp
                                    // An empty thumbnail URL means no new thumbnail was uploaded,
                                    // so the URL from the arguments is sent.
                                    if (video_thumb_file != "") {
                                        data.promoVideoThumbNail = video_thumb_file
                                    } else {
                                        data.promoVideoThumbNail = videoThumb
                                    }
                                    data.updatedBy = sessionManager.getCelebData()!!.username.toString()

                                    data.validity = listData

                                    Log.e("CreateKSeriesFragment", "Data: " + listData)

                                    // Only the first row decides the free flag. For example, a
                                    // first-row price of "0" gives "1.0", while "49" gives "0.0".
                                    if (listData[0].price == "0") {
                                        data.isFreeSeries = "1.0"
                                    } else {
                                        data.isFreeSeries = "0.0"
                                    }
                                    BaseApplication.getDefaultContext().apiService.updateKseriesData(
                                        "application/json", mToken,
                                        seriesid, data
                                    )
                                        .enqueue(object : ServiceCallback<KseriesEditResponse>() {
                                            override fun onFail(error: ServiceError) {
                                                progressDialogUtil.hideProgressDialog()
                                                Log.e("KseriesEditFragment", "Error: ${error.error}")
                                                Log.e("KseriesEditFragment", "Error: ${error.statusCode}")
                                                dialogUtil.showDialog(error.message)
                                            }

                                            override fun onSuccess(response: KseriesEditResponse) {
                                                try {
                                                    // A null success throws on the !!; the outer catch
                                                    // handles it by navigating to the error destination.
                                                    if (response.success!!) {
                                                        // Remove the local video files after the update
                                                        try {
                                                            // Builds a second path by removing every "123" from
                                                            // strPath, and deletes that file if it exists.
                                                            val path = strPath.replace("123", "")
                                                            val videoFile = File(path)
                                                            if (videoFile.exists()) {
                                                                if (videoFile.delete()) {
                                                                    Log.e("Deleted", "File deleted" + path)
                                                                } else {
                                                                    Log.e("Not Deleted", "File Not deleted")
                                                                }
                                                            }
                                                            val originalFile = File(strPath)
                                                            if (videoFile.exists()) {
                                                                if (originalFile.delete()) {
                                                                    Log.e("Deleted", "File deleted" + path)
                                                                } else {
                                                                    Log.e("Not Deleted", "File Not deleted")
                                                                }
                                                            }
                                                            // Pops this fragment, then opens the success
                                                            // destination with the server message and a
                                                            // fromFragment tag.
                                                            navController.popBackStack()

                                                            val args = Bundle()
                                                            args.putString("message", response.message)
                                                            args.putString(
                                                                "fromFragment",
                                                                "CreateKseriesFragment"
                                                            )
                                                            navController.navigate(
                                                                R.id.nav_celeb_upload_success,
                                                                args
                                                            )
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                            navController.navigate(R.id.nav_celeb_upload_error)
                                                        }
                                                        navController.popBackStack()

                                                        val args = Bundle()
                                                        args.putString("message", response.message)
                                                        args.putString(
                                                            "fromFragment",
                                                            "CreateKseriesFragment"
                                                        )
                                                        navController.navigate(
                                                            R.id.nav_celeb_upload_success,
                                                            args
                                                        )
                                                    } else {
                                                        // The server reported failure, so the error
                                                        // destination is shown.
                                                        navController.navigate(R.id.nav_celeb_upload_error)
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    navController.navigate(R.id.nav_celeb_upload_error)
                                                } finally {
                                                    // The progress dialog is hidden whether the response
                                                    // handling succeeds or throws.
                                                    progressDialogUtil.hideProgressDialog()
                                                }
                                            }

                                        });
                                },
                                {
                                    Log.e("RESULT", "KEY fail " + it.message.toString())
                                    progressDialogUtil.hideProgressDialog()
                                })
                        },
                        {
                            Log.e("MyAmplifyApp", "Upload failed", it)
                            progressDialogUtil.hideProgressDialog()
                        }
                    )
                } catch (exx: Exception) {
                    // Exceptions thrown while starting the upload are logged only; the Amplify
                    // callbacks handle failures that happen later.
                    Log.e("Kserieseditfragment", "error: ${exx.message}")
                }
            } else {
                // No new video: the request reuses the name and play_url from the arguments.
                try {
                    // Convert the validity labels to day counts
                    for (i in listData) {
                        when (i.noOfDays) {
                            "Free" -> i.noOfDays = "0"
                            "7 Days - Rent" -> i.noOfDays = "7"
                            "30 Day's - Rent" -> i.noOfDays = "30"
                            "Purchase" -> i.noOfDays = "9999"
                        }
                    }

                    var data = KSeriesUpdationRequest()
                    data.seriesName = requireView().findViewById<EditText>(R.id.challengeName).text.toString()
                    data.seriesDescription = requireView().findViewById<EditText>(R.id.challengeNameDesc).text.toString()
                    data.promoVideoName = name
                    data.promoVideoLocation = play_url
                    if (video_thumb_file != "") {
                        data.promoVideoThumbNail = video_thumb_file
                    } else {
                        data.promoVideoThumbNail = videoThumb
                    }

                    data.updatedBy = sessionManager.getCelebData()!!.username.toString()
                    data.validity = listData
                    Log.e("CreateKSeriesFragment", "Data: " + listData)
                    // The free flag again depends only on the first row's price.
                    if (listData[0].price == "0") {
                        data.isFreeSeries = "1.0"
                    } else {
                        data.isFreeSeries = "0.0"
                    }

                    // Same update endpoint as the upload branch, but without deleting any local
                    // file.
                    BaseApplication.getDefaultContext().apiService.updateKseriesData(
                        "application/json", mToken,
                        seriesid, data
                    ).enqueue(object : ServiceCallback<KseriesEditResponse>() {
                        override fun onFail(error: ServiceError?) {
                            progressDialogUtil.hideProgressDialog()
                            dialogUtil.showDialog(error!!.message)
                        }

                        // Pops this fragment and shows success on a true response; any other
                        // response leads to the error destination.
                        override fun onSuccess(response: KseriesEditResponse?) {
                            try {
                                if (response!!.success!!) {
                                    navController.popBackStack()

                                    val args = Bundle()
                                    args.putString("message", response.message)
                                    args.putString("fromFragment", "CreateKseriesFragment")
                                    navController.navigate(R.id.nav_celeb_upload_success, args)
                                } else {
                                    navController.navigate(R.id.nav_celeb_upload_error)
                                }
                                progressDialogUtil.hideProgressDialog()
                            } catch (e: Exception) {
                                Log.e("KseriesEditFragment", "error: ${e.message}")
                            }
                        }
                    });
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles two results. Request 201 is a camera recording, which sets strPath and shows a
     * frame. Request 2 is a gallery pick, which resolves a file path and opens the trimmer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 201 && resultCode == Activity.RESULT_OK && data != null) {
            // The camera activity returns its result as the string extras "uri" and "strPath"; a
            // missing extra becomes the text "null".
            val uriTemp: String = data.getStringExtra("uri").toString()
            strPath = data.getStringExtra("strPath").toString()
            val bundle = Bundle()
            bundle.putString("uri", uriTemp)
            bundle.putString("strPath", strPath)
            setThumbnailOfSelectedVideo(strPath)
        }

        // A gallery pick only continues when a real file path can be resolved.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImageUri = data.data

            // Resolves the content URI to a file path through the MediaStore DATA column. The path
            // is null when the cursor is null, has no row or the column is missing, and then
            // nothing happens.
            val projection = arrayOf(MediaStore.Video.Media.DATA)
            val cursor = if (selectedImageUri == null) null else requireActivity().contentResolver
                .query(selectedImageUri,projection, null, null, null)

            var selectedVideoPath: String? = null
            val moved = cursor?.moveToFirst() == true

            val columnIndex = cursor?.getColumnIndex(projection[0])
            val picturePath = if (columnIndex != null && moved && columnIndex >= 0) cursor?.getString(columnIndex) else null
            cursor?.close()

            selectedVideoPath = picturePath
            // When the path cannot be resolved, the method returns without changing strPath or
            // navigating.
            if (selectedVideoPath == null) return

            Log.e("SelectedVideoPath", selectedVideoPath.toString())

            try {
                val args = Bundle()
                args.putString("uri", selectedImageUri.toString())
                args.putString("strPath", selectedVideoPath)
                args.putString("fromFragment", "CelebKseriesFragment")

                uri = selectedImageUri.toString()
                strPath = selectedVideoPath!!
                // Records in the "FromFragment" preferences that the trimmer was opened for a
                // series. commit() writes synchronously, so the value is stored before navigate
                // runs.
                val sharedPreferences: SharedPreferences =
                    requireActivity().getSharedPreferences("FromFragment", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putString("KseriesVideosFragment", "kseries")
                editor.commit()

                // Hands the trimmer the URI, the path and the source tag.
                navController.navigate(R.id.nav_video_trimmer, args)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.e("onRequestPermResult", requestCode.toString())
        Log.e("onRequestPeronsResult", grantResults.toString())

        // 101 is the request code used in permission().
        // With every permission granted, permission() runs again and now opens the picker. If any
        // is denied, nothing happens.
        if (requestCode == 101) {
            if (!grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("Entered", "Build")
                    permission()
                }
            }
        }
    }

    /**
     * Opens the video picker with request code 2 only when storage, camera and audio are all
     * granted. Otherwise it requests all three with code 101, and onRequestPermissionsResult calls
     * this method again.
     */
    fun permission() {
        val permission = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        if (requireContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
            requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            val intent2 = Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            intent2.setType("video/*");
            startActivityForResult(intent2, 2)
        } else {
            Log.e("Entered", "permission else")
            requestPermissions(permission, 101)
        }
    }

    /**
     * Shows a full-screen-kind frame from the video file at the given path. A null path throws on
     * the !!, and the empty catch then leaves the current image unchanged.
     */
    fun setThumbnailOfSelectedVideo(videoPath: String?) {
        try {
            val thumb =
                ThumbnailUtils.createVideoThumbnail(videoPath!!, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new)
                .setImageBitmap(thumb)
        } catch (e: Exception) {
        }
    }

    /**
     * Called by the adapter when a row is deleted. The whole list is handed back to the adapter
     * after the removal. An out-of-range position throws here, because nothing catches it.
     */
    override fun remove(position: Int) {
        listData.removeAt(position)
        adapterQuestionRecycler.addNewRow(listData)
    }
}
