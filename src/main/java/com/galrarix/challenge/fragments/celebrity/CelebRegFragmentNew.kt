/*
 * Runs the celebrity sign-up screen: it collects the form, checks it locally, fetches a Firebase
 * push token and then sends one multipart registration request whose success swaps the form layout
 * for a success layout. Fields of expertise are picked in a dialog that loads the category list
 * from the server and can add a new category to it. Three lists carry that choice: listEexperties
 * holds the loaded categories, selectedEexperties holds what is ticked in the dialog, and
 * fieldOfEexperties holds the confirmed names that are shown as chips and sent. onViewCreated must
 * run initUi before clickListeners, because clickListeners uses the chip adapter that initUi
 * creates.
 */
package com.galrarix.challenge.fragments.celebrity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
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
import com.galrarix.challenge.model.addCategory.CategoryNetworkResponse
import com.galrarix.challenge.model.addCategory.InputCategory
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
import com.galrarix.challenge.model.celebrity.SocialMedia
import com.galrarix.challenge.model.celebrity.output.celeb_register.ResponseCelebRegister
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.hbb20.CountryCodePicker

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Acts as the click target for both the chip adapter (removing a chip) and the dialog adapter
 * (toggling the Other entry), so both adapters call back into the fragment's shared lists.
 */
class CelebRegFragmentNew : BaseFragment(), FieldExpertiseAdapter.ClickListeners,
    ExpertiseClickInterfaceNew {

    private var userName: String = ""
    private var password: String = ""
    private var email: String = ""
    private var country: String = ""
    /**
     * Confirmed expertise names, set only when the dialog's confirm card is pressed;
     * checkFieldsEmpty needs it non-empty and callRegisterApi joins it into one text part.
     */
    private var fieldOfEexperties: MutableList<String> = mutableListOf()
    /**
     * One instance is reused across attempts; each call to callRegisterApi overwrites all four
     * links before serializing it.
     */
    private var socialMedia = SocialMedia()
    /**
     * Filled from the Firebase token callback just before callRegisterApi; stays empty when the
     * token task fails, and registration still goes ahead.
     */
    private var pushToken: String = ""
    val EMAIL_REGEX = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})"
    /**
     * Path of the cropped image; stays empty until a photo is picked, and the File built from it
     * is only sent when fileUri is set.
     */
    var filePath: String = ""

    lateinit var adapter: FieldExpertiseAdapter
    /**
     * Category catalog shown in the dialog; after each load or add, a placeholder "Other" item
     * with id -1 is kept as its last entry.
     */
    private var listEexperties: MutableList<DataItem> = mutableListOf()
    /**
     * Items ticked in the dialog; this list is passed to each new dialog adapter and is pruned by
     * name when a chip is removed.
     */
    private var selectedEexperties: MutableList<DataItem> = mutableListOf()
    /**
     * Set only by a successful photo pick; callRegisterApi sends the profile_url part only when
     * this is non-null.
     */
    var fileUri: Uri? = null
    lateinit var selectExpertiseRecyclerAdapter: SelectExpertiseAdapterNew
    lateinit var mAlertDialog: AlertDialog
    /**
     * Assigned each time the dialog is built; clickedExpertItem and the add handler touch it, so
     * they must not run before the first dialog exists.
     */
    lateinit var cardViewTypeOthers: CardView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_celebrity_register_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the form and hide the success panel every time the view is created, so a recreated
        // view starts on the form again.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout6).visibility = ConstraintLayout.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.success_outer).visibility = ConstraintLayout.GONE
        // Preselects the country picker from the SIM's ISO code, uppercased to fit the picker's
        // name code.
        val tm: TelephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountryIso = tm.simCountryIso
        requireView().findViewById<CountryCodePicker>(R.id.countrySelect).setCountryForNameCode(simCountryIso.uppercase())
        initUi()
        clickListeners()
    }

    private fun initUi() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFieldOfExpert).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = FieldExpertiseAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFieldOfExpert).adapter = adapter
    }

    private fun clickListeners() {
        // Fields outlive the view, so if the view is recreated while this fragment instance
        // survives, the chips are rebuilt from the earlier dialog selection.
        var selectedName = arrayListOf<String>()
        for (i in selectedEexperties){
            selectedName.add(i.name.toString())
        }
        adapter.refreshList(selectedName)
        // Reads the form, and only when every check passes asks Firebase for a token; the
        // registration request is sent from inside that async callback.
        requireView().findViewById<Button>(R.id.signupButton).setOnClickListener {
            takeInputs()
            if (!checkFieldsEmpty()) {
                // The view-and-attached guard stops callRegisterApi, which calls requireView, from
                // running after the user has left the screen.
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (!isAdded || view == null) return@addOnCompleteListener
                    pushToken = if (task.isSuccessful) task.result.orEmpty() else ""
                    callRegisterApi()
                }
            }
        }
        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener { activity?.onBackPressed() }
        // The passwordShow icon applies the masking transformation and then hands over to
        // passwordhide; the cursor is put back at the end because replacing the transformation
        // moves it.
        requireView().findViewById<ImageView>(R.id.passwordShow).setOnClickListener {
            requireView().findViewById<EditText>(R.id.passwordInput).transformationMethod =
                PasswordTransformationMethod()
            requireView().findViewById<EditText>(R.id.passwordInput).setSelection(
                requireView().findViewById<EditText>(
                    R.id.passwordInput
                ).getText().length
            )
            requireView().findViewById<ImageView>(R.id.passwordhide).visibility = ImageView.VISIBLE
            requireView().findViewById<ImageView>(R.id.passwordShow).visibility = ImageView.GONE
        }
        // Reverse of the handler above: HideReturnsTransformationMethod shows the text in plain
        // form and the icons swap back.
        requireView().findViewById<ImageView>(R.id.passwordhide).setOnClickListener {
            requireView().findViewById<EditText>(R.id.passwordInput).transformationMethod =
                HideReturnsTransformationMethod()
            requireView().findViewById<EditText>(R.id.passwordInput).setSelection(
                requireView().findViewById<EditText>(R.id.passwordInput).text.length
            )
            requireView().findViewById<ImageView>(R.id.passwordhide).visibility = ImageView.GONE
            requireView().findViewById<ImageView>(R.id.passwordShow).visibility = ImageView.VISIBLE
        }

        // Opens the expertise dialog; a new dialog and adapter are built on each press.
        requireView().findViewById<ConstraintLayout>(R.id.addExpertiseButton).setOnClickListener {
            selectExpertiseAlert(context)
        }

        requireView().findViewById<TextView>(R.id.uploadPhoto).setOnClickListener {
            // compress(1024) and maxResultSize(1080, 1080) bound the picked image's file size and
            // pixel size, and crop lets the user frame it first.
            ImagePicker.with(this).compress(1024).crop().maxResultSize(1080, 1080)
                .start { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {

                            // data can be null, leaving fileUri null, and then the request is sent
                            // without a photo.
                            fileUri = data?.data
                            filePath = ImagePicker.getFilePath(data).toString()
                            // DiskCacheStrategy.DATA caches the source data; the placeholder
                            // drawable is shown while the image loads and again if loading fails.
                            Glide.with(requireActivity())
                                .asBitmap()
                                .load(fileUri)
                                .placeholder(R.drawable.dummy_face_off)
                                .error(R.drawable.dummy_face_off)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(requireView().findViewById<ImageView>(R.id.imageProfileView))
                        }

                        // Picker errors only show a toast; fileUri and filePath keep any earlier
                        // pick.
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(context, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                }
        }
        requireView().findViewById<TextView>(R.id.loginText).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.termsScreenInput).setOnClickListener {
            navController.navigate(R.id.navigation_celeb_reg_terms)
        }

        requireView().findViewById<TextView>(R.id.tvNda).setOnClickListener{
            navController.navigate(R.id.navigation_celeb_reg_nda)
        }

        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            activity?.onBackPressed()
        }
        // Changes only the button's background: the signup button stays clickable, and
        // checkFieldsEmpty is what actually blocks sign-up until both boxes are ticked.
        requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).setOnClickListener{
            if(requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked && requireView().findViewById<CheckBox>(R.id.checkBoxAcceptNda).isChecked){
                requireView().findViewById<Button>(R.id.signupButton).setBackground(resources.getDrawable(R.drawable.button_rose_curved))
            }else{
                requireView().findViewById<Button>(R.id.signupButton).setBackground(resources.getDrawable(R.drawable.disable_button))
            }
        }
        // Same check as the terms box, so the button's look follows both boxes whichever one is
        // toggled last.
        requireView().findViewById<CheckBox>(R.id.checkBoxAcceptNda).setOnClickListener{
            if(requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked && requireView().findViewById<CheckBox>(R.id.checkBoxAcceptNda).isChecked){
                requireView().findViewById<Button>(R.id.signupButton).setBackground(resources.getDrawable(R.drawable.button_rose_curved))
            }else{
                requireView().findViewById<Button>(R.id.signupButton).setBackground(resources.getDrawable(R.drawable.disable_button))
            }
        }
        requireView().findViewById<CardView>(R.id.cardViewHelp).setOnClickListener {
            navController.navigate(R.id.navigation_help_flow)

        }

    }

    /**
     * Only country is later read from these fields; callRegisterApi reads name, password and email
     * from the views again.
     */
    private fun takeInputs() {
        userName = requireView().findViewById<EditText>(R.id.nameTextInput).text.toString()
        password = requireView().findViewById<EditText>(R.id.passwordInput).text.toString()
        email = requireView().findViewById<EditText>(R.id.emailInputText).text.toString()
        country =
            requireView().findViewById<CountryCodePicker>(R.id.countrySelect).selectedCountryName

    }

    /**
     * Bails out with a dialog when offline; otherwise it builds one text part per form value plus
     * an optional photo part, shows a progress dialog and sends them all in one multipart call.
     */
    private fun callRegisterApi() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // This part is built even when no photo was picked, but it is only passed to the call when
        // fileUri is set.
        val file = File(filePath)
        val fileReqBody: RequestBody =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val part: MultipartBody.Part =
            MultipartBody.Part.createFormData("profile_url", file.getName(), fileReqBody)

        // The password is sent as typed, untrimmed, although the length check trims it.
        var name = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.nameTextInput).text.toString()
        )
        var pass = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.passwordInput).text.toString()
        )
        var email = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.emailInputText).text.toString()
        )
        var country = RequestBody.create("text/plain".toMediaTypeOrNull(), country)

        var token = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            pushToken
        )
        // Empty link boxes are kept as empty strings in the JSON; only the check in
        // checkFieldsEmpty needs at least one of them to be non-blank.
        socialMedia.instagram =
            requireView().findViewById<EditText>(R.id.instaLink).text.toString()
        socialMedia.facebook =
            requireView().findViewById<EditText>(R.id.fbLink).text.toString()
        socialMedia.twitter =
            requireView().findViewById<EditText>(R.id.twitterLink).text.toString()
        socialMedia.youtube =
            requireView().findViewById<EditText>(R.id.youtubeLink).text.toString()
        // Joins the names with commas and no spaces: ["Music", "Dance"] becomes "Music,Dance".
        var fieldString = ""
        for (i in fieldOfEexperties) {
            if (fieldString.isEmpty()) {
                fieldString = i
            } else {
                fieldString += "," + i
            }
        }
        var fields = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            fieldString
        )
        // Social links travel as one JSON text part rather than as separate fields.
        var socialMediaData = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            Gson().toJson(socialMedia)
        )
        val msg = resources.getString(R.string.please_wait)
        progressDialogUtil.showProgressDialog(msg)
        // A null part leaves the photo out of the request.
        BaseApplication.getDefaultContext().apiService.celebrityRegisterMultipart(
            if (fileUri == null) null else part,
            name,
            pass,
            email,
            country, socialMediaData, fields,
            token
        ).enqueue(object : ServiceCallback<ResponseCelebRegister>() {

            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            // A null success or message throws at !!, which the catch absorbs, as it does
            // requireView failing after the view is gone; finally always hides the progress
            // dialog.
            override fun onSuccess(response: ResponseCelebRegister) {
                try {
                    if (response.success!!) {
                        // The form becomes INVISIBLE, not GONE, so it still takes its space behind
                        // the success panel.
                        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout6).visibility = ConstraintLayout.INVISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.success_outer).visibility = ConstraintLayout.VISIBLE
                    } else {
                        dialogUtil.showDialog(response.message!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }

        })
    }

    /**
     * Returns true when a check fails, not when fields are filled; checks run in order and only
     * the first failure is shown, so with both name and email empty the user sees just the name
     * toast.
     */
    private fun checkFieldsEmpty(): Boolean {
        return if (requireView().findViewById<EditText>(R.id.nameTextInput).text.toString() == "") {
            Toast.makeText(context, "Name must not be empty", Toast.LENGTH_SHORT).show()
            true
        }
        else if (requireView().findViewById<EditText>(R.id.emailInputText).text.toString() == "") {
            Toast.makeText(context, "Email must not be empty", Toast.LENGTH_SHORT).show()
            true
        }
        else if (!EMAIL_REGEX.toRegex().matches( requireView().findViewById<EditText>(R.id.emailInputText).text.toString())) {
            Toast.makeText(context, "Email must be valid", Toast.LENGTH_SHORT).show()
            true
        }
        else if (requireView().findViewById<EditText>(R.id.passwordInput).text.toString() == "") {
            Toast.makeText(context, "Password must not be empty", Toast.LENGTH_SHORT)
                .show()
            true
        }
        else if (requireView().findViewById<EditText>(R.id.passwordInput).text.trim().toString().length < 6) {
            Toast.makeText(
                context,
                "Password should be 6 characters",
                Toast.LENGTH_SHORT
            )
                .show()
            true
        }
        else if (fieldOfEexperties.isEmpty()) {
            Toast.makeText(context, "Field of Expertise must not be empty", Toast.LENGTH_SHORT)
                .show()
            true
        } else if (requireView().findViewById<EditText>(R.id.instaLink).text.isNullOrBlank() &&
            requireView().findViewById<EditText>(R.id.twitterLink).text.isNullOrBlank() &&
            requireView().findViewById<EditText>(R.id.fbLink).text.isNullOrBlank() &&
            requireView().findViewById<EditText>(R.id.youtubeLink).text.isNullOrBlank()
        ){
            Toast.makeText(context,"Required atleast one social media link", Toast.LENGTH_SHORT).show()
            true
        }
        else if(!requireView().findViewById<CheckBox>(R.id.checkBoxAcceptTerms).isChecked) {
            Toast.makeText(context, "Accept terms and conditions to continue", Toast.LENGTH_SHORT).show()
            true
        }else if(!requireView().findViewById<CheckBox>(R.id.checkBoxAcceptNda).isChecked){
            Toast.makeText(context, "Accept non disclosure aggrement to continue", Toast.LENGTH_LONG).show()
            true
        }
        else {
            false
        }
    }

    /**
     * Builds the dialog from scratch on each call, passing the fragment's own list objects to the
     * new adapter, then starts a fresh category load.
     */
    private fun selectExpertiseAlert(context: Context?) {
        selectExpertiseRecyclerAdapter = SelectExpertiseAdapterNew(
            requireContext(),
            listEexperties, selectedEexperties, this
        )
        val mBuilder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val mView = LayoutInflater.from(context).inflate(R.layout.select_expertise_alert_modified, null)
        val ivClose = mView.findViewById(R.id.imageViewClose) as ImageView
        val rvSelectExpertiseRecycler = mView.findViewById(R.id.rvAlertExpertise) as RecyclerView
        val cvSigninExpertise = mView.findViewById(R.id.cardViewSigninExpertise) as CardView
        val checkboxAll = mView.findViewById<CheckBox>(R.id.checkboxAll)
        val edtTypeOthers =
            mView.findViewById(R.id.edtTypeOthers) as EditText
        // Kept in a field so clickedExpertItem can show or hide the free-text box while the dialog
        // is open.
        cardViewTypeOthers = mView.findViewById(R.id.cardViewTypeOthers) as CardView
        val tvAdd = mView.findViewById(R.id.tv_add_others) as TextView

        mBuilder.setView(mView)
        mAlertDialog = mBuilder.create()
        mAlertDialog.window
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rvSelectExpertiseRecycler.layoutManager = LinearLayoutManager(context)
        rvSelectExpertiseRecycler.adapter = selectExpertiseRecyclerAdapter

        ivClose.setOnClickListener {
            mAlertDialog.dismiss()
        }
        // Replaces, not merges: the confirmed names become exactly the dialog's current selection,
        // and the chips are refreshed from them.
        cvSigninExpertise.setOnClickListener {
            var list = selectExpertiseRecyclerAdapter.getSelected()
            fieldOfEexperties.clear()
            for (i in list){
                fieldOfEexperties.add(i.name.toString())
            }
            adapter.refreshList(fieldOfEexperties)
            mAlertDialog.dismiss()
        }
        // Snapshot of the selection, restored when "select all" is unchecked
        val selectedData = arrayListOf<DataItem>()
        selectedData.addAll(selectedEexperties)
        // Checking selects the whole catalog, including the Other placeholder; unchecking restores
        // the snapshot above, so items ticked by hand after the dialog opened are dropped.
        checkboxAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                selectedEexperties.clear()
                selectedEexperties.addAll(listEexperties)
                selectExpertiseRecyclerAdapter.refreshData(listEexperties, selectedEexperties)
            }
            else {

                selectedEexperties.clear()
                selectedEexperties.addAll(selectedData)
                selectExpertiseRecyclerAdapter.refreshData(listEexperties, selectedEexperties)
            }

        }
        // Only an exactly empty string is refused; a name made of spaces is sent.
        tvAdd.setOnClickListener {
            if (edtTypeOthers.text.toString() == "") {
                Toast.makeText(
                    requireContext(),
                    "Enter valid category name",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                callAddCategoryApi(
                    requireContext(),
                    InputCategory(edtTypeOthers.text.toString())
                )
                // The box is cleared and hidden right away, before the server answers, so a failed
                // add leaves no typed text to retry with.
                edtTypeOthers.text.clear()
                cardViewTypeOthers.visibility = View.GONE
            }
        }
        // callExpertiseListApi is called before the show below; its result arrives later and calls
        // show again on the same dialog.
        activity?.runOnUiThread {
            callExpertiseListApi(requireContext(), rvSelectExpertiseRecycler)
        }
        mAlertDialog.show()
    }

    /**
     * Shows a progress dialog and sends the new name; on success the returned item is added to the
     * catalog, and a failure shows the error in a dialog.
     */
    private fun callAddCategoryApi(context: Context, categoryName: InputCategory) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        val msg = resources.getString(R.string.please_wait)
        progressDialogUtil.showProgressDialog(msg)
        BaseApplication.getDefaultContext()
            .apiService.addCategory(categoryName)
            .enqueue(object : ServiceCallback<CategoryNetworkResponse>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: CategoryNetworkResponse) {
                    try {
                        if (response.success!!) {
                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                            // Keep the "Other" entry at the end of the list
                            listEexperties.remove(DataItem("", "Other", -1, "", false))
                            // With [A, B, Other] and a new item N, the list becomes [A, B, N,
                            // Other]; the remove above finds the old placeholder only if DataItem
                            // equality compares these values.
                            listEexperties.add(response.data!!)
                            listEexperties.add(DataItem("", "Other", -1, "", false))
                            selectExpertiseRecyclerAdapter.refreshData(
                                listEexperties,
                                selectedEexperties
                            )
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
     * Reloads the whole catalog each time the dialog opens; the RecyclerView argument is not used,
     * since the refresh goes through selectExpertiseRecyclerAdapter.
     */
    private fun callExpertiseListApi(context: Context, recyclerviewExpertiseList: RecyclerView) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        val msg = resources.getString(R.string.please_wait)
        progressDialogUtil.showProgressDialog(msg)
        BaseApplication.getDefaultContext().apiService.categoryExpertise()
            .enqueue(object : ServiceCallback<CategoryResponseModel>() {

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: CategoryResponseModel) {
                    try {
                        if (response.success!!) {
                            // Cleared first so repeated opens do not pile up duplicates; a null
                            // entry throws at !! inside the loop and the catch leaves the list
                            // partly filled with no Other entry.
                            listEexperties.clear()
                            for (data in response.data!!) {
                                listEexperties.add(data!!)
                            }
                            // The placeholder added last is the Other row; clickedExpertItem shows
                            // the free-text box when it is ticked.
                            listEexperties.add(DataItem("", "Other", -1, "", false))
                            selectExpertiseRecyclerAdapter.refreshData(
                                listEexperties,
                                selectedEexperties
                            )
                            // The dialog was already shown by selectExpertiseAlert, so this call
                            // finds it showing unless the user closed it while the list was
                            // loading.
                            mAlertDialog.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

            })
    }

    /**
     * position points into fieldOfEexperties; the matching entry is removed from the selection by
     * name.
     */
    override fun removeButtonClick(value: String, position: Int) {
        // A position outside fieldOfEexperties throws; with [Music, Dance] and position 1, "Dance"
        // is removed here and every selected item with that name is removed below.
        val removedName = fieldOfEexperties.removeAt(position)
        selectedEexperties.removeAll { it.name.toString() == removedName }
        adapter.refreshList(fieldOfEexperties)
    }

    /**
     * Called by the dialog adapter; it needs cardViewTypeOthers, which exists only after
     * selectExpertiseAlert has built a dialog.
     */
    override fun clickedExpertItem(isSelected: Boolean) {
        if (isSelected) {
            cardViewTypeOthers.visibility = View.VISIBLE
        } else {
            cardViewTypeOthers.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
