/*
 * Shows a celebrity's K-series videos in an always-expanded list, lets a logged-in celebrity add a
 * video from the camera or gallery, and routes taps on a video according to who is logged in.
 * After the view is inflated, onViewCreated starts the network fetch; a successful reply stores
 * the list in data and loadDataIn builds the adapter, which is given this fragment. The add button
 * opens a chooser dialog whose camera (request 201) and gallery (request 2) paths both end in
 * onActivityResult. That method bundles the video's uri and path and navigates on. The celebrity
 * id comes from the constructor and is kept in saved state across recreation.
 */
package com.galrarix.challenge.fragments.celebrity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.facebook.login.LoginManager
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.KseriesExpanableListAdapter
import com.galrarix.challenge.model.celebrity.KSeriesVideoResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.simplemobiletools.camera.activities.CameraMainActivity

/**
 * The id passed here is copied into a field and saved in onSaveInstanceState, because a recreated
 * fragment is built with the no-argument constructor and would otherwise lose it.
 */
class CelebKseriesFragment(celebrityId: String) : BaseFragment() {
    private var celebrityId = ""
    /**
     * Request code for the Google sign-in intent that openLoginDialog starts.
     */
    private var RC_SIGN_IN = 3
    /**
     * Only 0 is ever assigned here; 0 means a first load, which shows the progress dialog and
     * replaces data.
     */
    var page = 0
    var limit = 20
    var loading = false
    /**
     * Assigned only by a successful page-0 reply, so calling loadDataIn before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: ArrayList<KSeriesVideoResponse.Data>
    internal var expandableListView: ExpandableListView? = null
    lateinit var adapter: KseriesExpanableListAdapter
    var fab_addKseries: Button? = null
    /**
     * Assigned after the chooser's listeners are attached; the listeners read it only when
     * clicked, by which time it is set.
     */
    lateinit var mAlertDialog: AlertDialog
    private var gso: GoogleSignInOptions? = null
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var tvPhNumber: TextView
    lateinit var tvEmail: TextView
    lateinit var tvFb: TextView
    lateinit var tvGoogle: TextView
    lateinit var tvTerm: TextView
    lateinit var imgClose: ImageView
    lateinit var tv_term: TextView

    /**
     * Runs after the field initializer above, so the "" default is overwritten with the
     * constructor argument.
     */
    init {
        this.celebrityId = celebrityId
    }

    /**
     * No-argument form for system recreation; the real id is then restored in onCreate.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved id replaces the "" that the no-argument constructor left.
        savedInstanceState?.getString("celebrityId")?.let { celebrityId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("celebrityId", celebrityId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var root = inflater.inflate(R.layout.fragment_celeb_kseries, container, false)

        // The controller is looked up on the activity's nav host, not on this fragment's own view,
        // and handed to the base class.
        var navController =
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
        setNavController(navController)

        // The cast throws if the layout's view with this id is not a Button.
        fab_addKseries = root.findViewById<View>(R.id.fab_addKseries) as Button
        expandableListView = root.findViewById(R.id.expandableListView)
        return root
    }

    /**
     * Builds a new adapter on every call and expands every group. With 3 groups, expandGroup runs
     * for 0, 1 and 2; with none, the range 0..-1 is empty. Both click listeners return true to
     * consume the click, so groups cannot be collapsed by tapping.
     */
    fun loadDataIn() {
        if (expandableListView != null) {
            adapter = KseriesExpanableListAdapter(requireActivity(), this, data)

            expandableListView!!.setAdapter(adapter)
            for (i in 0..data.size - 1) {
                expandableListView!!.expandGroup(i);
            }
            expandableListView!!.setGroupIndicator(null);
            expandableListView!!.setOnChildClickListener { parent, v, groupPosition, childPosition, id -> true }
            expandableListView!!.setOnGroupClickListener { parent, v, groupPosition, id -> true };
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<View>(R.id.linearactiveNoDataFound) as LinearLayout).visibility =
            View.GONE

        // Resetting to 0 before fetching makes the request replace data and show the progress
        // dialog.
        page = 0
        getUserActiveChallenge()
        onClick()
        // Google sign-in asks for the email; the client must exist before openLoginDialog's Google
        // option is tapped.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso!!)

        //Hide the fab unless a celebrity is logged in
        if (!sessionManager.celebLogin) {
            // The listener is already attached by onClick; hiding the button is what keeps
            // non-celebrities from adding videos.
            fab_addKseries!!.visibility = View.GONE
        }
    }

    /**
     * Offline, only a dialog is shown and no request is made. The celebrity id is chosen in order:
     * the constructor id, then the logged-in celebrity's id, else "". For example, a fragment
     * built with "" while celebData has id 42 requests "42".
     */
    private fun getUserActiveChallenge() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            var celebId = ""
            if (celebrityId != "") {
                celebId = celebrityId
            } else if (sessionManager.celebData != null) {
                celebId = sessionManager.celebData?.id.toString()
            }

            var authToken = ""
            // Any exception while building the token is swallowed, leaving the token "".
            try {
                authToken = strTokenPrefix + sessionManager.celebData?.token
            } catch (e: Exception) {
            }

            if (page == 0) {
                progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            }

            val call = BaseApplication.getDefaultContext().apiService.getKSeries(
                authToken,
                "application/json",
                celebId,
            )
            call.enqueue(object : ServiceCallback<KSeriesVideoResponse>() {
                // On failure only the progress dialog is hidden; the list and the no-data view
                // keep their current state.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(responseBody: KSeriesVideoResponse?) {
                    try {
                        // A null body throws here, and requireView throws if the view is already
                        // gone; the catch below handles both.
                        if (responseBody!!.success) {

                            (requireView().findViewById<View>(R.id.linearactiveNoDataFound) as LinearLayout).visibility =
                                View.GONE

                            if (page == 0) {
                                // The unchecked cast needs the reply's list to be an ArrayList;
                                // otherwise the exception is caught and nothing is shown.
                                data = responseBody.data as ArrayList<KSeriesVideoResponse.Data>
                                loadDataIn()
                            } else {
                                loadDataIn()
                            }

                            // An empty first page switches the no-data view back on, after it was
                            // hidden above.
                            if (!responseBody.data.isEmpty()) {
                                loading = false
                            } else if (page == 0) {
                                (requireView().findViewById<View>(R.id.linearactiveNoDataFound) as LinearLayout).visibility =
                                    View.VISIBLE
                            }

                        } else {
                            (requireView().findViewById<View>(R.id.linearactiveNoDataFound) as LinearLayout).visibility =
                                View.VISIBLE
                        }
                        progressDialogUtil.hideProgressDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressDialogUtil.hideProgressDialog()
                    } finally {
                        // Runs whether or not an exception occurred, so the dialog is hidden on
                        // every success path.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }
    }

    private fun onClick() {
        fab_addKseries!!.setOnClickListener {
            showVideoChooserDialog(requireContext())
        }
    }

    /**
     * Builds the chooser dialog. The camera option opens CameraMainActivity with a duration passed
     * as the string "1800" under request 201. The gallery option goes through permission(2) on
     * Android M and later, and launches the picker directly below M. Both gallery routes use
     * request code 2.
     */
    private fun showVideoChooserDialog(context: Context) {
        var mBuilder = AlertDialog.Builder(requireContext())
        val mView =
            LayoutInflater.from(context).inflate(R.layout.dialog_choose_app, null)

        val lytCameraPick = mView.findViewById<LinearLayout>(R.id.lytCameraPick)
        val lytGalleryPick = mView.findViewById<LinearLayout>(R.id.lytGalleryPick)

        mBuilder.setView(mView)
        mBuilder.setTitle("Choose")

        mBuilder.setNegativeButton("CANCEL") { dialog, which ->
            mAlertDialog.dismiss()
        }

        lytCameraPick.setOnClickListener {
            mAlertDialog.dismiss()
            startActivityForResult(
                Intent(activity, CameraMainActivity::class.java)
                    .putExtra("DurationInSeconds", "1800"),
                201
            )
        }

        lytGalleryPick.setOnClickListener {
            mAlertDialog.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("Entered", "Build")
                permission(2)
            } else {
                Log.e("Entered", "Build else")
                val photoPickerIntent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )

                photoPickerIntent.type = "video/*"
                startActivityForResult(photoPickerIntent, 2)
            }
        }

        // Created only after the listeners above are set; those lambdas read this field when
        // clicked.
        mAlertDialog = mBuilder.create()
        mAlertDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 201 && resultCode == Activity.RESULT_OK && data != null) {
            // String?.toString() turns a missing extra into the text "null" rather than failing.
            val uri: String = data.getStringExtra("uri").toString()
            val strPath: String = data.getStringExtra("strPath").toString()

            val bundle = Bundle()
            bundle.putString("uri", uri)
            bundle.putString("strPath", strPath)
            bundle.putString("fromFragment", "CelebKseriesFragment")

            Log.e("Celeb Dash URI", uri)
            Log.e("Celeb Dash PATH", strPath)

            navController.navigate(R.id.nav_video_view_celeb, bundle)
        }

        // For a gallery pick, the file path is read from the DATA column of the returned Uri. The
        // path stays null if the query returns no cursor, the cursor is empty or the column index
        // is negative; then the method returns without navigating.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) {
            // Resolve the file path of the picked video

            val selectedVideo = data.data
            val filePathColumn = arrayOf<String>(MediaStore.Images.Media.DATA)
            var cursor = selectedVideo?.let {
                requireActivity().contentResolver?.query(
                    it, filePathColumn, null, null, null
                )
            }
            val moved = cursor?.moveToFirst() == true

            var selectedVideoPath: String? = null
            val columnIndex = cursor?.getColumnIndex(filePathColumn[0])

            columnIndex?.takeIf { moved && it >= 0 }?.let {
                selectedVideoPath = cursor?.getString(it)
            }

            // The cursor is closed before the early return, so it is closed on both outcomes.
            cursor?.close()
            if (selectedVideoPath == null) return
            Log.d("SelectedVideoPath", selectedVideoPath.toString())
            try {
                val bundle = Bundle()
                bundle.putString("uri", selectedVideo.toString())
                bundle.putString("strPath", selectedVideoPath.toString())
                bundle.putString("fromFragment", "CelebKseriesFragment")

                // commit writes synchronously, so the "kseries" value is stored before navigation
                // to the trimmer starts.
                val pref: SharedPreferences =
                    requireActivity().getSharedPreferences("FromFragment", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = pref.edit()
                editor.putString("KseriesVideosFragment", "kseries")
                editor.commit()
                navController.navigate(R.id.nav_video_trimmer, bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The picker opens only when storage, camera and audio are all granted; the chosen video then
     * arrives in onActivityResult with the given requestCode. Otherwise the permissions are
     * requested on the activity with code 101. That result goes to the activity, not this
     * fragment, and this method opens no picker.
     */
    fun permission(requestCode: Int) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )
        if (requireContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            val photoPickerIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            photoPickerIntent.type = "video/*"

            startActivityForResult(photoPickerIntent, requestCode)
        } else {
            Log.e("Entered", "permission else")
            activity?.requestPermissions(permissions, 101)
        }
    }

    /**
     * The celebrity check comes first, so a celebrity session wins even when user data is also
     * present. Anyone with neither session gets the login sheet instead of navigation.
     */
    fun goToKSeriesPerformerVideoDetail(bundle: Bundle) {

        if (sessionManager.celebLogin) {

            navController.navigate(R.id.nav_celeb_kseries_videos_list, bundle)

        } else if (sessionManager.userData != null) {
            navController.navigate(R.id.navigation_k_series_video_details, bundle)
        } else {
            openLoginDialog()
        }
    }

    /**
     * Builds a new bottom sheet on each call and rebinds the lateinit view fields to it; tvTerm
     * and tv_term both hold the same view. Each option dismisses the sheet before acting. Phone
     * and email login receive an empty id and videoUrl. Google starts the sign-in intent with
     * RC_SIGN_IN. Facebook requests the public_profile and email permissions.
     */
    private fun openLoginDialog() {
        var mBottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        val sheetView =
            this.layoutInflater.inflate(R.layout.dialog_login, null)
        tvPhNumber = sheetView.findViewById(R.id.tv_phonenumber)
        tvEmail = sheetView.findViewById(R.id.tv_Email)
        tvFb = sheetView.findViewById(R.id.tv_fb)
        tvGoogle = sheetView.findViewById(R.id.tv_google)
        tvTerm = sheetView.findViewById(R.id.tv_term)
        imgClose = sheetView.findViewById(R.id.imgClose)
        tv_term = sheetView.findViewById(R.id.tv_term)
        tv_term.setOnClickListener {
            mBottomSheetDialog.dismiss()
            Log.e("CLICKKK", "OOO")
            navController.navigate(R.id.navigation_user_terms)
        }
        imgClose.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        tvPhNumber.setOnClickListener {
            mBottomSheetDialog.dismiss()
            var navController =
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val bundle = Bundle()
            bundle.putString("id", "")
            bundle.putString("videoUrl", "")
            navController?.navigate(R.id.navigation_mobile_login, bundle)
        }
        tvEmail.setOnClickListener {
            mBottomSheetDialog.dismiss()
            var navController =
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            var bundle = Bundle()
            bundle.putString("id", "")
            bundle.putString("videoUrl", "")
            navController?.navigate(R.id.navigation_login, bundle)
        }
        tvGoogle.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
        tvFb.setOnClickListener {
            mBottomSheetDialog.dismiss()
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.show()
    }
}
