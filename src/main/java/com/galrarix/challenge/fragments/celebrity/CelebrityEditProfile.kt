/*
 * Lets a celebrity edit their profile: the fragment decodes the profile passed as JSON in the
 * "data" argument, fills the form from it, and sends the edited fields back as one multipart
 * request. Expertise names live in fieldOfEexperties, which drives the chip list and is what gets
 * uploaded. listEexperties holds the server's categories plus a trailing "Other" entry, and
 * selectedEexperties holds the items ticked in the selection dialog. initUi must run before
 * setViewData, because setViewData refreshes the adapter that initUi creates. The share row wraps
 * the referral code in a Branch short link and hands it to a send intent.
 */
package com.galrarix.challenge.fragments.celebrity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.FieldExpertiseAdapter
import com.galrarix.challenge.adapter.SelectExpertiseAdapterNew
import com.galrarix.challenge.interface_.ExpertiseClickInterfaceNew
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.addCategory.CategoryNetworkResponse
import com.galrarix.challenge.model.addCategory.InputCategory
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
import com.galrarix.challenge.model.celebrity.SocialMedia
import com.galrarix.challenge.model.celebrity_login.Data
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.hbb20.CountryCodePicker

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Acts as the chip adapter's listener through removeButtonClick and as the selection dialog's
 * listener through clickedExpertItem.
 */
class CelebrityEditProfile : BaseFragment(), FieldExpertiseAdapter.ClickListeners,
    ExpertiseClickInterfaceNew {
    private var userName = ""
    private var email = ""
    private var country = ""
    /**
     * Set by the country picker's change listener. takeInputs replaces country from the picker
     * only when this is true or country is empty, so the saved country survives a save where the
     * picker was never touched.
     */
    private var countryChanged = false
    /**
     * Path of the picked image, or empty until a pick succeeds. callUpdateApi always builds a File
     * part from it but passes that part only when fileUri is non-null.
     */
    private var filePath = ""
    /**
     * Names shown as chips and sent comma-joined. setViewData appends the saved names to it, while
     * the dialog's confirm button replaces all of them.
     */
    private val fieldOfEexperties = mutableListOf<String>()
    /**
     * Reused holder that callUpdateApi fills from the four link fields just before serialising it
     * to JSON.
     */
    private var socialMedia = SocialMedia()
    lateinit var adapter: FieldExpertiseAdapter
    val EMAIL_REGEX = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})"
    /**
     * Null until the picker returns RESULT_OK. While it is null, no photo part is sent and the
     * server keeps the old image.
     */
    private var fileUri: Uri? = null
    /**
     * Recreated on each selectExpertiseAlert call. The category callback in
     * callExpertiseListApi(context, ...) shows it, so that overload needs a dialog to have been
     * built first.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Server categories followed by a DataItem("", "Other", -1, "", false) entry.
     * callAddCategoryApi removes that entry and adds it back after the new item, so "Other" stays
     * last. The removal finds the entry through DataItem's equals.
     */
    private var listEexperties: MutableList<DataItem> = ArrayList<DataItem>()
    /**
     * Items ticked in the dialog. It is first filled from the saved names when the initial
     * category load returns, and the select-all box replaces its contents.
     */
    private var selectedEexperties: MutableList<DataItem> = ArrayList<DataItem>()
    lateinit var selectExpertiseRecyclerAdapter: SelectExpertiseAdapterNew
    /**
     * Taken from the most recently built dialog. clickedExpertItem changes its visibility, so a
     * dialog must have been opened before that callback fires.
     */
    lateinit var cardViewTypeOthers: CardView
    /**
     * Profile decoded from the arguments. Its field_of_experties seeds both the chips and the
     * dialog selection.
     */
    var celebData: Data? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.celebrity_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was opened without arguments. The "data" string
        // must hold a profile JSON for setViewData to work.
        celebData = Gson().fromJson(
            requireArguments().getString("data"),
            Data::class.java
        )
        // Must come before setViewData, which calls adapter.refreshList on the adapter created
        // here.
        initUi()
        // Asynchronous: selectedEexperties stays empty until the category list arrives, because it
        // can only be matched against loaded categories.
        callExpertiseListApi()
        clickListeners()
        Log.e("Data", celebData.toString())
        setViewData(celebData)

    }

    private fun setViewData(celebData: Data?) {
        requireView().findViewById<EditText>(R.id.nameTextInput).setText(celebData?.username)
        requireView().findViewById<EditText>(R.id.emailInputText).setText(celebData?.email)
        // Shows a fixed mask rather than a saved password.
        requireView().findViewById<EditText>(R.id.passwordInput).setText("******")
        // Only the picker's label text is set here; the saved country is kept in country, and
        // takeInputs reads the picker's selectedCountryName only after the user picks a country.
        requireView().findViewById<CountryCodePicker>(R.id.countrySelect).textView_selectedCountry.text =
            celebData?.country
        // Kept as the fallback value that takeInputs leaves alone unless the user picks a country.
        country = celebData?.country ?: ""
        // Each saved entry is appended through toString to whatever the list already holds.
        celebData?.field_of_experties?.forEach {
            fieldOfEexperties.add(it.toString())
        }

        adapter.refreshList(fieldOfEexperties)
        requireView().findViewById<EditText>(R.id.fbLink)
            .setText(celebData?.social_media?.facebook)
        requireView().findViewById<EditText>(R.id.twitterLink)
            .setText(celebData?.social_media?.twitter)
        requireView().findViewById<EditText>(R.id.youtubeLink)
            .setText(celebData?.social_media?.youtube)
        requireView().findViewById<EditText>(R.id.instaLink)
            .setText(celebData?.social_media?.instagram)

        // Placeholder and error use the same drawable, so a missing or failed URL leaves the
        // default face on screen.
        Glide.with(requireActivity()).asBitmap()
            .load(celebData?.profile_url)
            .placeholder(R.drawable.dummy_face_off)
            .error(R.drawable.dummy_face_off)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(requireView().findViewById<ImageView>(R.id.imageProfileView))

        // celebData must be non-null at this point. Only the first entry's ref_code is shown when
        // there are several.
        if (celebData!!.celebrityCodeMasters.size>0)
        {
            requireView().findViewById<EditText>(R.id.tvCelebCode)
                .setText(celebData.celebrityCodeMasters[0]!!.ref_code)

        }

    }


    /**
     * Linear scan that returns the first category whose name equals the string exactly, or null if
     * none does. For example, with [Music, Dance, Other], "Dance" returns the second item and
     * "dance" returns null. Every item scanned before a match must have a non-null name, or name!!
     * throws.
     */
    fun getItemsFromString(string: String): DataItem? {
        Log.e("Item in  string", string)
        listEexperties.forEach {
            val stringName = it.name
            Log.e("Item data", stringName!!)
            Log.e("Item data", listEexperties.size.toString())
            if (stringName.equals(string)) {
                return it
            }
        }

        return null
    }

    private fun clickListeners() {

        // takeInputs runs first so country is up to date. checkFieldsEmpty returns true when a
        // check fails, so the update runs only when it returns false.
        requireView().findViewById<Button>(R.id.signupButton).setOnClickListener {
            takeInputs()
            if (!checkFieldsEmpty()) {
                callUpdateApi()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.addExpertiseButton)
            .setOnClickListener {
                selectExpertiseAlert(context)
            }
        requireView().findViewById<CountryCodePicker>(R.id.countrySelect)
            .setOnCountryChangeListener { countryChanged = true }
        requireView().findViewById<TextView>(R.id.uploadPhoto).setOnClickListener {
            // Compresses the image to under 1024 KB and limits it to 1080 x 1080 after cropping.
            // The result arrives in the start callback.
            ImagePicker.with(this)
                .compress(1024)         //Final image size will be less than 1 MB(Optional)
                .crop()                    //Crop image(Optional)
                .maxResultSize(
                    1080,
                    1080
                )    //Final image resolution will be less than 1080 x 1080(Optional)
                .start { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            fileUri = data?.data
                            // Both the Uri and the file path are kept: the Uri marks that a photo
                            // was picked and is used for the preview, while the path feeds the
                            // upload part.
                            filePath = ImagePicker.getFilePath(data).toString()
                            Glide.with(requireActivity())
                                .asBitmap()
                                .load(fileUri)
                                .placeholder(R.drawable.dummy_face_off)
                                .error(R.drawable.dummy_face_off)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(requireView().findViewById<ImageView>(R.id.imageProfileView))
                        }
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(context, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                                .show()
                        }
                        else -> {

                        }
                    }
                }

        }
        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            // Uses the trimmed code currently in the field. The same code is passed as the link's
            // hash, with "1" as the page number.
            val inviteText =
                "Subscribe using the code " + requireView().findViewById<EditText>(R.id.tvCelebCode).text.trim() + " on FaceOff App & earn money. Download now."
            sendUrl(
                inviteText,
                requireView().findViewById<EditText>(R.id.tvCelebCode).text.trim().toString(),
                "1"
            )
        }
        requireView().findViewById<TextView>(R.id.tvNda).setOnClickListener {
            getNavController().navigate(R.id.navigation_celeb_reg_nda)
        }
        requireView().findViewById<TextView>(R.id.termsScreenInput1).setOnClickListener {
            getNavController().navigate(R.id.navigation_celeb_reg_terms)
        }
        // Opens the full image view with the saved profile_url, not a newly picked image. A null
        // URL is passed as the text "null" by toString.
        requireView().findViewById<ImageView>(R.id.imageProfileView).setOnClickListener {

                      val bundle = Bundle()
            bundle.putString("profileUrl", celebData?.profile_url.toString())
            getNavController().navigate(R.id.nav_profileImage, bundle)
        }
    }

    private fun callUpdateApi() {
        // Returns before any request is built when the network is unavailable.
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        val file = File(filePath)
        val requestBody: RequestBody =
            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fileUpload = MultipartBody.Part.createFormData(
            "profile_url", file.name, requestBody
        )
        // Reads the field directly rather than the userName copy made in takeInputs.
        val name: RequestBody =
            requireView().findViewById<EditText>(R.id.nameTextInput).text.toString()
                .toRequestBody("text/plain".toMediaTypeOrNull())
        val password: RequestBody =
            requireView().findViewById<EditText>(R.id.passwordInput).text.toString()
                .toRequestBody("text/plain".toMediaTypeOrNull())
        val email: RequestBody =
            requireView().findViewById<EditText>(R.id.emailInputText).text.toString()
                .toRequestBody("text/plain".toMediaTypeOrNull())
        // Uses the country property that takeInputs just updated, not the picker text.
        val country: RequestBody = country.toRequestBody("text/plain".toMediaTypeOrNull())
        val refcode: RequestBody =
            requireView().findViewById<EditText>(R.id.tvCelebCode).text.trim().toString()
                .toRequestBody("text/plain".toMediaTypeOrNull())
        // Links are trimmed before going into the JSON part, so surrounding spaces never reach the
        // server.
        socialMedia.instagram =
            requireView().findViewById<EditText>(R.id.instaLink).text.trim().toString()
        socialMedia.facebook =
            requireView().findViewById<EditText>(R.id.fbLink).text.trim().toString()
        socialMedia.twitter =
            requireView().findViewById<EditText>(R.id.twitterLink).text.trim().toString()
        socialMedia.youtube =
            requireView().findViewById<EditText>(R.id.youtubeLink).text.trim().toString()

        // Joins the names with commas and no spaces. For example, ["Music", "Dance"] becomes
        // "Music,Dance", and a single name is sent as it is.
        var fieldOfExpertisesString = ""
        for (value in fieldOfEexperties) {
            if (fieldOfExpertisesString.isEmpty()) {
                fieldOfExpertisesString = value
            } else {
                fieldOfExpertisesString = "$fieldOfExpertisesString,$value"
            }
        }
        val field_of_experties: RequestBody =
            fieldOfExpertisesString.toRequestBody("text/plain".toMediaTypeOrNull())
        // The links go as one JSON text part rather than as separate fields.
        val social_media: RequestBody =
            Gson().toJson(socialMedia).toString().toRequestBody("text/plain".toMediaTypeOrNull())


        // The auth token comes from the session, not from the argument profile.
        // sessionManager.celebData must be non-null.
        val token = strTokenPrefix + sessionManager.celebData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The profile id comes from the decoded argument, and a null id becomes the text "null".
        BaseApplication.getDefaultContext().apiService.editCelebrityProfile(
            token,
            celebData?.id.toString(),
            if (fileUri == null) null else fileUpload,
            name,
            email,
            country,
            social_media,
            field_of_experties,
            refcode
        ).enqueue(object : ServiceCallback<CommonResponse>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            // On success=true, shows the message and pops back. On false, shows the server
            // message. A null success or message throws inside the try, and the exception message
            // is shown instead. The finally block hides the progress dialog in every case.
            override fun onSuccess(response: CommonResponse) {
                try {
                    if (response.success!!) {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                        activity?.onBackPressed()
                    } else {
                        dialogUtil.showDialog(response.message!!)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    dialogUtil.showDialog(exception.message)
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })


    }

    /**
     * For example, with a saved country "India" and an untouched picker, countryChanged is false
     * and country is not empty, so "India" is kept.
     */
    private fun takeInputs() {
        userName = requireView().findViewById<EditText>(R.id.nameTextInput).text.toString()
        email = requireView().findViewById<EditText>(R.id.emailInputText).text.toString()
        if (countryChanged || country.isEmpty()) {
            country = requireView().findViewById<CountryCodePicker>(R.id.countrySelect).selectedCountryName
        }
    }


    /**
     * Shows a toast for the first failing check only, in the order name, email, email format,
     * expertise, links. Name and email must be non-empty, but whitespace alone passes. The link
     * check fails only when all four fields are blank.
     */
    private fun checkFieldsEmpty(): Boolean {
        if (requireView().findViewById<EditText>(R.id.nameTextInput).text.toString() == "") {
            Toast.makeText(context, "Name must not be empty", Toast.LENGTH_SHORT).show()
        } else if (requireView().findViewById<EditText>(R.id.emailInputText).text.toString() == "") {
            Toast.makeText(context, "Email must not be empty", Toast.LENGTH_SHORT).show()
        } else if (!Regex(EMAIL_REGEX).matches(requireView().findViewById<EditText>(R.id.emailInputText).text.toString())) {
            Toast.makeText(context, "Email must be valid", Toast.LENGTH_SHORT).show()
        } else if (fieldOfEexperties.isEmpty()) {
            Toast.makeText(context, "Field of Expertise must not be empty", Toast.LENGTH_SHORT)
                .show()
        } else if (requireView().findViewById<EditText>(R.id.instaLink).text.isNullOrBlank() && requireView().findViewById<EditText>(
                R.id.twitterLink
            ).text.isNullOrBlank() && requireView().findViewById<EditText>(R.id.fbLink).text.isNullOrBlank() && requireView().findViewById<EditText>(
                R.id.youtubeLink
            ).text.isNullOrBlank()
        ) {

            Toast.makeText(context, "Required atleast one social media link", Toast.LENGTH_SHORT)
                .show()
        } else {
            return false
        }
        return true
    }

    private fun initUi() {
        // Horizontal layout, so the chips scroll sideways in one row.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFieldOfExpert).apply {
            layoutManager = LinearLayoutManager(this@CelebrityEditProfile.context, RecyclerView.HORIZONTAL, false)
        }
        adapter = FieldExpertiseAdapter(requireContext(),this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFieldOfExpert).adapter =
            this@CelebrityEditProfile.adapter


    }

    private fun selectExpertiseAlert(context: Context?) {
        // Built anew on every open over the fragment's shared lists, so selections made in an
        // earlier dialog remain in selectedEexperties.
        selectExpertiseRecyclerAdapter = SelectExpertiseAdapterNew(
            requireContext(),
            listEexperties,
            selectedEexperties,
            this
        )



        val builder = AlertDialog.Builder(requireContext())
        val viewAlert = LayoutInflater.from(context).inflate(R.layout.select_expertise_alert_modified, null)
        val imgCrossIcon = viewAlert.findViewById<ImageView>(R.id.imgCrossIcon)
        val recyclerviewExpertiseList = viewAlert.findViewById<RecyclerView>(R.id.recyclerviewExpertiseList)
        val cardViewSigninExpertise = viewAlert.findViewById<CardView>(R.id.cardViewSigninExpertise)
        val edtTypeOthers = viewAlert.findViewById<EditText>(R.id.edtTypeOthers)
        val checkBoxAll = viewAlert.findViewById<CheckBox>(R.id.checkboxAll)
        cardViewTypeOthers = viewAlert.findViewById<CardView>(R.id.cardViewTypeOthers)
        val tv_add_others = viewAlert.findViewById<TextView>(R.id.tv_add_others)

        builder.setView(viewAlert)
        mAlertDialog = builder.create()
        // Transparent window background so the inflated layout's own card shape shows.
        mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        recyclerviewExpertiseList.layoutManager =
            LinearLayoutManager(context)
        recyclerviewExpertiseList.adapter = selectExpertiseRecyclerAdapter

        imgCrossIcon.setOnClickListener {
            mAlertDialog.dismiss()
        }


        // Replaces every chip with the adapter's selected names. Closing through the cross icon
        // leaves the chips as they were.
        cardViewSigninExpertise.setOnClickListener {
            val selected = selectExpertiseRecyclerAdapter.getSelected()
            fieldOfEexperties.clear()
            selected.forEach {
                fieldOfEexperties.add(it.name.toString())
            }
            adapter.refreshList(fieldOfEexperties)
            mAlertDialog.dismiss()
        }


        // Checking selects every category, including "Other". Unchecking restores the saved
        // profile's names rather than the selection made before checking. celebData and its
        // field_of_experties must be non-null for that branch.
        checkBoxAll.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                selectedEexperties.clear()
                selectedEexperties.addAll(listEexperties)
                selectExpertiseRecyclerAdapter.refreshData(listEexperties, selectedEexperties)

            } else {
                selectedEexperties.clear()
                celebData?.field_of_experties!!.forEach {
                    Log.e("Item in select", it!!)
                    val item = getItemsFromString(it.toString())
                    if (item != null) {
                        selectedEexperties.add(item)
                    }

                }
                selectExpertiseRecyclerAdapter.refreshData(listEexperties, selectedEexperties)
            }


        }
        // Empty text is rejected with a toast. Otherwise, the text is cleared and the field hidden
        // immediately, before the server answers.
        tv_add_others.setOnClickListener {
            if (edtTypeOthers.text.toString() == "") {
                Toast.makeText(requireContext(), "Enter valid category name", Toast.LENGTH_SHORT)
                    .show()
            } else {
                callAddCategoryApi(requireContext(), InputCategory(edtTypeOthers.text.toString()))
                edtTypeOthers.text.clear()
                cardViewTypeOthers.visibility = View.GONE
            }
        }

        // Activity.runOnUiThread runs the action at once when called from the UI thread, as this
        // listener setup is. The list is reloaded on every open, so categories added elsewhere
        // appear.
        activity?.runOnUiThread(java.lang.Runnable {
            callExpertiseListApi(
                requireContext(),
                recyclerviewExpertiseList
            )
        })

    // Shown straight away with whatever list is already loaded. The category callback shows it
    // again once fresh data arrives.
    mAlertDialog.show()
}

/**
 * On success, the new category goes just before "Other". For example, [Music, Dance, Other] plus
 * Art becomes [Music, Dance, Art, Other]. A response with success=false, or one that throws, only
 * hides the progress dialog without a message.
 */
private fun callAddCategoryApi(context: Context, category: InputCategory) {
    if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
        getDialogUtil().showDialog(resources.getString(R.string.no_internet))
        return
    }
    progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
    BaseApplication.getDefaultContext().apiService.addCategory(category)
        .enqueue(object : ServiceCallback<CategoryNetworkResponse>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(response: CategoryNetworkResponse) {
                try {
                    if (response.success!!) {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()


                        listEexperties.remove(DataItem("", "Other",-1,"",false))
                        listEexperties.add(response.data!!)
                        listEexperties.add(DataItem("", "Other",-1,"",false))

                        selectExpertiseRecyclerAdapter.refreshData(
                            listEexperties,
                            selectedEexperties
                        )

                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
}

/**
 * Reloads the category list for an open dialog and leaves selectedEexperties as it is, so ticks
 * survive the reload.
 */
private fun callExpertiseListApi(context: Context, recyclerviewExpertiseList: RecyclerView) {
    if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
        getDialogUtil().showDialog(resources.getString(R.string.no_internet))
        return
    }
    progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
    BaseApplication.getDefaultContext().apiService.categoryExpertise()
        .enqueue(object : ServiceCallback<CategoryResponseModel>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(response: CategoryResponseModel) {
                try {
                    if (response.success!!) {
                        // Cleared before refilling, so repeated opens do not duplicate categories.
                        // "Other" is appended last each time.
                        listEexperties.clear()
                        response.data!!.forEach {
                            listEexperties.add(it!!)
                        }

                        listEexperties.add(DataItem("", "Other",-1,"",false))
                        selectExpertiseRecyclerAdapter.refreshData(
                            listEexperties,
                            selectedEexperties
                        )

                        mAlertDialog.show()

                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
}

/**
 * Initial load made from onViewCreated. Besides filling listEexperties, it matches each saved
 * expertise name to a category and appends the matches to selectedEexperties. Saved names with no
 * matching category are skipped.
 */
private fun callExpertiseListApi() {
    if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
        getDialogUtil().showDialog(resources.getString(R.string.no_internet))
        return
    }
    progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
    BaseApplication.getDefaultContext().apiService.categoryExpertise()
        .enqueue(object : ServiceCallback<CategoryResponseModel>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(response: CategoryResponseModel) {
                try {
                    if (response.success!!) {
                        listEexperties.clear()
                        response.data!!.forEach {
                            listEexperties.add(it!!)
                        }
                        listEexperties.add(DataItem("", "Other",-1,"",false))
                        Log.e("Experise ", listEexperties.toString())

                        // celebData and its field_of_experties must be non-null here. A throw is
                        // caught below, and then only the progress dialog is hidden.
                        celebData?.field_of_experties!!.forEach {
                            Log.e("Item in select", it!!)
                            val item = getItemsFromString(it.toString())
                            if (item != null) {
                                selectedEexperties.add(item)
                            }

                        }


                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
}

/**
 * The chip at the position is removed, and the first selected item with the same name is removed
 * from the selected items, if there is one.
 */
override fun removeButtonClick(value: String, position: Int) {
    // position indexes fieldOfEexperties, so it must match the order the chip adapter received
    // through refreshList. An out-of-range position throws.
    val removed = fieldOfEexperties.removeAt(position)
    selectedEexperties.indexOfFirst { it.name == removed }.takeIf { it >= 0 }
        ?.let { selectedEexperties.removeAt(it) }
    adapter.refreshList(fieldOfEexperties)
}

/**
 * The dialog adapter reports whether the type-others entry is selected, and the input card is
 * shown or hidden to match.
 */
override fun clickedExpertItem(isSelected: Boolean) {

    if (isSelected) {
        cardViewTypeOthers.visibility = View.VISIBLE
    } else {
        cardViewTypeOthers.visibility = View.GONE
    }
}

fun sendUrl(content: String, videoHash: String, pageNum: String) {

    // Control parameters carry the code as videoUrlHash with screen type "W", and the metadata
    // repeats the hash along with the page number.
    val linkProperties: LinkProperties = LinkProperties()
        .setChannel("winner")
        .setFeature("sharing")
        .setStage("winner video")
        .addControlParameter("videoUrlHash", videoHash)
        .addControlParameter("screenType", "W")

    //Content is indexed as PUBLIC
    val branchUniversalObject: BranchUniversalObject = BranchUniversalObject()
        .setTitle(getString(R.string.app_name))
        .setContentDescription(content)
        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        .setContentMetadata(
            ContentMetadata()
                .addCustomMetadata("\$videoUrlHash", videoHash)
                .addCustomMetadata("pageNumber", pageNum)
        )

    Log.i("Branch Sdk", "videoHash: $videoHash page No: $pageNum")

    // The link is created asynchronously, so the callback checks that the fragment is still
    // attached before starting the share.
    val shareCallback: Branch.BranchLinkCreateListener =
        Branch.BranchLinkCreateListener() { url, error ->
            val currentActivity = activity ?: return@BranchLinkCreateListener
            if (error == null) {
                Log.i("BRANCH SDK", "got my Branch link to share: $url")
                val shareIntent: Intent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                // For example, the shared text is the invite sentence followed by a newline and
                // the short URL.
                shareIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url)
                shareIntent.type = "text/plain"
                currentActivity.startActivity(shareIntent)
                Log.e("url", ">>>>$url")
            } else {
                // Any link-creation error only shows a retry message, and nothing is sent.
                dialogUtil.showDialog("Please try again to share.")
            }
        }
    // activity!! requires the fragment to be attached when the share row is tapped.
    branchUniversalObject.generateShortUrl(activity!!, linkProperties, shareCallback)
}


}
