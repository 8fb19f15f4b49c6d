/*
 * Shows the signed-in celebrity's dashboard: it fetches their profile, fills in the header and
 * social icons, and wires each tile to a navigation destination or an external app. onViewCreated
 * attaches the listeners first and then starts the profile request. The success callback stores
 * the four social handles and a JSON copy of the profile in fields. Those fields are later read by
 * the icon choice, the icon taps and the edit-profile and refer-friend tiles. Video picks from the
 * camera or gallery come back through onActivityResult, where the request code decides which
 * screen receives the chosen video's uri and path.
 */
package com.galrarix.challenge.fragments.celebrity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.activity.MainActivity
import com.galrarix.challenge.model.celebrity_login.CelebrityLoginResponseModel
import com.galrarix.challenge.model.celebrity_login.Data
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.gson.Gson
import com.simplemobiletools.camera.activities.CameraMainActivity

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call

/**
 * Every view lookup goes through requireView(), so all listeners and view updates assume the view
 * from onCreateView is still attached.
 */
class CelebrityDashboardFragment : BaseFragment() {

    companion object {
        /**
         * Sent as the "from" argument when opening the help desk.
         */
        const val CELEBRITYDASHBOARDFRAGMENT = "CelebrityDashboardFragment"
    }

    /**
     * Assigned only in showVideoChooserDialog(Context), just before show(). The dialog's own
     * listeners dismiss it, and they can only fire after that assignment.
     */
    lateinit var mAlertDialog: AlertDialog

    /**
     * The four social handles start empty and are replaced only by a successful profile response.
     * initViews reads them to pick each icon, and the icon click listeners read them to decide
     * between disabling the icon and opening the link.
     */
    private var fbLink: String = ""
    private var instaLink: String = ""
    private var twitterLink: String = ""
    private var youtubeLink: String = ""
    /**
     * JSON form of the profile data, passed unchanged to edit profile and refer friend. It stays
     * empty until the profile request succeeds, so a tap before then sends an empty string.
     */
    var celebData: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.celebrity_main_screen, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before the request starts, so the tiles work even while the
        // profile is loading or if it fails.
        clickListener()
        celebrityDashBoardApi(sessionManager.getCelebData()?.id.toString())
    }

    /* Get celebrity dashboard API call.*/
    private fun celebrityDashBoardApi(celebId: String) {
        // Without a network the method stops here, before the progress dialog is shown, so there
        // is nothing to hide.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val authToken: String
        // If no celebrity data is stored, the !! throws and the method returns silently. The
        // progress dialog comes after this step, so it is never left showing.
        try {
            authToken =
                strTokenPrefix + sessionManager.getCelebData()!!.token
        } catch (e: Exception) {
            return
        }
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val serviceResp: Call<CelebrityLoginResponseModel> =
            BaseApplication.getDefaultContext().getApiService().celebrityById(authToken, celebId)
        serviceResp.enqueue(object : ServiceCallback<CelebrityLoginResponseModel>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(response: CelebrityLoginResponseModel) {
                // A null success flag, data or social_media object throws here, and the catch
                // swallows it. The finally block hides the progress dialog on every outcome.
                try {
                    if (response.success!!) {
                        // The links must be set before initViews, because initViews chooses each
                        // icon from these fields.
                        fbLink = response.data!!.social_media!!.facebook.toString()
                        instaLink = response.data!!.social_media!!.instagram.toString()
                        twitterLink = response.data!!.social_media!!.twitter.toString()
                        youtubeLink = response.data!!.social_media!!.youtube.toString()
                        initViews(response.data)
                        val celebrityInfo = response.data
                        val celebDataJson = Gson().toJson(celebrityInfo)
                        // celebData is assigned before the log line below. If celebrityCodeMasters
                        // is empty, that index throws after the JSON has already been stored.
                        celebData = celebDataJson
                        Log.e(
                            "CelebrityDashBoard",
                            "celebdata: ${response.data!!.celebrityCodeMasters[0].ref_code}"
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * Fills the name, likes and followers text and loads the profile picture. It then chooses each
     * social icon: an empty handle gets the plain drawable, and any other value gets the alternate
     * one. A failed load falls back to the plain drawable.
     */
    private fun initViews(data: Data?) {
        requireView().findViewById<TextView>(R.id.starValueText).text =
            data?.likesCount.toString()
        requireView().findViewById<TextView>(R.id.rankValueText).text =
            data?.followers.toString()
        requireView().findViewById<TextView>(R.id.nameValueText).text =
            data?.username

        // Glide shows dummy_face_off while profile_url loads, and keeps it if the load fails.
        Glide.with(requireActivity())
            .load(data?.profile_url)
            .placeholder(R.drawable.dummy_face_off)
            .error(R.drawable.dummy_face_off)
            .into(requireView().findViewById<CircleImageView>(R.id.imageView10))

        if (fbLink == "") {
            Glide.with(requireActivity())
                .load(R.drawable.fb)
                .error(R.drawable.fb)
                .into(requireView().findViewById<ImageView>(R.id.ivfacebook))
        } else {
            Glide.with(requireActivity())
                .load(R.drawable.facebook_logo)
                .error(R.drawable.fb)
                .into(requireView().findViewById<ImageView>(R.id.ivfacebook))
        }

        if (instaLink == "") {
            Glide.with(requireActivity())
                .load(R.drawable.insta)
                .error(R.drawable.insta)
                .into(requireView().findViewById<ImageView>(R.id.ivinsta))
        } else {
            Glide.with(requireActivity())
                .load(R.drawable.instagram_sketched)
                .error(R.drawable.insta)
                .into(requireView().findViewById<ImageView>(R.id.ivinsta))
        }

        if (twitterLink == "") {
            Glide.with(requireActivity())
                .load(R.drawable.twitter)
                .error(R.drawable.twitter)
                .into(requireView().findViewById<ImageView>(R.id.ivtwitter))
        } else {
            Glide.with(requireActivity())
                .load(R.drawable.twitter_logo)
                .error(R.drawable.twitter)
                .into(requireView().findViewById<ImageView>(R.id.ivtwitter))
        }

        if (youtubeLink == "") {
            Glide.with(requireActivity())
                .load(R.drawable.youtube)
                .error(R.drawable.youtube)
                .into(requireView().findViewById<ImageView>(R.id.ivyoutube))
        } else {
            Glide.with(requireActivity())
                .load(R.drawable.play_button_round)
                .error(R.drawable.youtube)
                .into(requireView().findViewById<ImageView>(R.id.ivyoutube))
        }
    }

    /**
     * Binds every dashboard tile. Most tiles navigate directly. Some attach a Bundle whose keys
     * ("tabselectionPos", "from", "data") must match what the destination screens read.
     */
    private fun clickListener() {
        requireView().findViewById<ConstraintLayout>(R.id.myUploads).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("tabselectionPos", 0)
            navController.navigate(R.id.navigation_myuploads, bundle)
        }

        requireView().findViewById<ConstraintLayout>(R.id.helpdeskDashboard).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("from", CELEBRITYDASHBOARDFRAGMENT)
            navController.navigate(R.id.nav_Help_Desk, bundle)
        }

        requireView().findViewById<ConstraintLayout>(R.id.helpflowDashBoard).setOnClickListener {
            navController.navigate(R.id.nav_Need_Help)
        }

        requireView().findViewById<ConstraintLayout>(R.id.payment).setOnClickListener {
            navController.navigate(R.id.nav_celeb_payment)
        }

        requireView().findViewById<ConstraintLayout>(R.id.analytics).setOnClickListener {
            navController.navigate(R.id.navigation_result)
        }

        requireView().findViewById<ConstraintLayout>(R.id.reports).setOnClickListener {
            navController.navigate(R.id.navigation_celeb_report)
        }

        requireView().findViewById<ConstraintLayout>(R.id.editProfile).setOnClickListener {
            val bundle = Bundle()
            // Reads celebData when tapped, not when bound, so it picks up the profile that arrived
            // after binding.
            bundle.putString("data", celebData)
            navController.navigate(R.id.nav_celeb_edit_profile, bundle)
        }

        requireView().findViewById<Button>(R.id.addNewChallenge).setOnClickListener {
            // Calls the Context overload, which builds the custom chooser dialog.
            showVideoChooserDialog(requireContext())
        }

        requireView().findViewById<TextView>(R.id.logoutIcon).setOnClickListener {
            val alertDialog = AlertDialog.Builder(requireContext())
            alertDialog.setCancelable(true)
            // Clears the login flag first, then starts MainActivity with CLEAR_TASK and NEW_TASK.
            // That replaces the whole task, so back does not return to this dashboard.
            alertDialog.setPositiveButton("Yes") { dialog, which ->
                sessionManager.setCelebLogin(false)
                startActivity(
                    Intent(requireContext(), MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            alertDialog.setNegativeButton("No") { dialog, which ->
                dialog.dismiss()
            }
            alertDialog.setMessage("Do you want to Logout ?")
            val alert = alertDialog.create()
            alert.setCanceledOnTouchOutside(true)
            alert.show()
        }

        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<ConstraintLayout>(R.id.editPwd).setOnClickListener {
            navController.navigate(R.id.nav_celeb_change_pwd)
        }

        requireView().findViewById<ConstraintLayout>(R.id.uploadExplore).setOnClickListener {
            // Uses request code 300, which onActivityResult routes to the new-post screen. On M
            // and later the pick is started by permission(), and only once all three permissions
            // are held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("Entered", "Build")
                permission(300)
            } else {
                Log.e("Entered", "Build else")
                val galleryIntent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                galleryIntent.type = "video/*"
                startActivityForResult(galleryIntent, 300)
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.explore).setOnClickListener {
            navController.navigate(R.id.navigation_celeb_explore_list)
        }

        requireView().findViewById<ConstraintLayout>(R.id.referFriendDashboard).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("data", celebData)
            navController.navigate(R.id.navigation_referFriend, bundle)
        }

        // With an empty handle, the first tap disables the icon, so later taps no longer reach
        // this listener. Otherwise the matching open function runs. The other three icons behave
        // the same way.
        requireView().findViewById<ImageView>(R.id.ivfacebook).setOnClickListener {
            if (fbLink == "") {
                requireView().findViewById<ImageView>(R.id.ivfacebook).isEnabled = false
            } else
                openFacebook()
        }

        requireView().findViewById<ImageView>(R.id.ivinsta).setOnClickListener {
            if (instaLink == "") {
                requireView().findViewById<ImageView>(R.id.ivinsta).isEnabled = false
            } else
                openInsta()
        }

        requireView().findViewById<ImageView>(R.id.ivyoutube).setOnClickListener {
            if (youtubeLink == "") {
                requireView().findViewById<ImageView>(R.id.ivyoutube).isEnabled = false
            } else
                openYoutube()
        }

        requireView().findViewById<ImageView>(R.id.ivtwitter).setOnClickListener {
            if (twitterLink == "") {
                requireView().findViewById<ImageView>(R.id.ivtwitter).isEnabled = false
            } else
                openTwitter()
        }
    }

    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 201 && resultCode == RESULT_OK) {
            data?.let {
                // The camera screen returns both values as string extras. toString() turns a
                // missing extra into the text "null" instead of null.
                val uri = it.getStringExtra("uri").toString()
                val strPath = it.getStringExtra("strPath").toString()
                val bundle = Bundle()
                bundle.putString("uri", uri)
                bundle.putString("strPath", strPath)
                Log.e("Celeb Dash URI", uri)
                Log.e("Celeb Dash PATH", strPath)
                navController.navigate(R.id.nav_video_view_celeb, bundle)
            }
        }

        // Resolves the picked content uri to a file path through the MediaStore DATA column, then
        // opens the video view with both values.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                val contentURI = data.data
                val projection = arrayOf(MediaStore.Video.Media.DATA)
                val cursor: Cursor? = if (contentURI == null) null else
                    requireActivity().contentResolver.query(
                        contentURI,
                        projection,
                        null,
                        null,
                        null
                    )
                // The path is read only when all four checks pass: there is a cursor, the column
                // exists, its index is not -1 and there is a first row. If the provider has no
                // DATA column, getColumnIndex gives -1 and the method returns without navigating.
                val hasRow = cursor?.moveToFirst() == true
                val columnIndex: Int? = cursor?.getColumnIndex(projection[0])
                val selectedVideoPath = if (columnIndex == null || cursor == null || columnIndex < 0 || !hasRow) null else {
                    cursor.getString(columnIndex)
                }

                // The cursor is closed before the early return, so a failed lookup does not leave
                // it open.
                cursor?.close()
                if (selectedVideoPath == null) return

                Log.d("SelectedVideoPath", selectedVideoPath)
                try {
                    val bundle = Bundle()
                    bundle.putString("uri", contentURI.toString())
                    bundle.putString("strPath", selectedVideoPath)
                    navController.navigate(R.id.nav_video_view_celeb, bundle)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Same lookup as request code 2, but the result opens the new-post screen instead of the
        // video view.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            if (data != null) {
                val contentURI = data.data
                val projection = arrayOf(MediaStore.Video.Media.DATA)
                val cursor: Cursor? = if (contentURI == null) null else
                    requireActivity().contentResolver.query(
                        contentURI,
                        projection,
                        null,
                        null,
                        null
                    )
                val hasRow = cursor?.moveToFirst() == true
                val columnIndex: Int? = cursor?.getColumnIndex(projection[0])
                val selectedVideoPath = if (columnIndex == null || cursor == null || columnIndex < 0 || !hasRow) null else {
                    cursor.getString(columnIndex)
                }

                cursor?.close()
                if (selectedVideoPath == null) return

                Log.e("SelectedVideoPath", selectedVideoPath)
                try {
                    val bundle = Bundle()
                    bundle.putString("uri", contentURI.toString())
                    bundle.putString("strPath", selectedVideoPath)
                    navController.navigate(R.id.nav_celeb_new_post, bundle)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Matches the tapped row by its label text, so the strings in items and in the comparisons
     * must stay identical. The camera uses code 201 and the gallery uses code 2.
     */
    private fun showVideoChooserDialog() {
        val items = arrayOf<CharSequence>("From Camera", "From Gallery", "Cancel")

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Upload!")
        builder.setItems(items) { dialog, item ->
            if (items[item] == "From Camera") {
                startActivityForResult(
                    Intent(activity, CameraMainActivity::class.java)
                        .putExtra("DurationInSeconds", "1800"),
                    201
                )
            } else if (items[item] == "From Gallery") {
                val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                pickIntent.type = "video/*"
                startActivityForResult(pickIntent, 2)
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Builds the chooser from dialog_choose_app. Each option dismisses the dialog before starting
     * its activity. The camera option passes "3600" as a string extra under "DurationInSeconds"
     * with code 201. The gallery option uses code 2 and goes through permission() on M and later.
     */
    private fun showVideoChooserDialog(mContext: Context) {
        val mAlertDialogBuilder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(mContext)
        val v1 = inflater.inflate(R.layout.dialog_choose_app, null)
        val lytCameraPick = v1.findViewById<LinearLayout>(R.id.lytCameraPick)
        val lytGalleryPick = v1.findViewById<LinearLayout>(R.id.lytGalleryPick)

        mAlertDialogBuilder.setView(v1)
        mAlertDialogBuilder.setTitle("Choose")
        mAlertDialogBuilder.setNegativeButton("CANCEL") { dialog, id ->
            mAlertDialog.dismiss()
        }

        lytCameraPick.setOnClickListener {
            mAlertDialog.dismiss()
            startActivityForResult(
                Intent(activity, CameraMainActivity::class.java)
                    .putExtra("DurationInSeconds", "3600"),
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
                val galleryIntent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                galleryIntent.type = "video/*"
                startActivityForResult(galleryIntent, 2)
            }
        }

        // The builder's listeners refer to mAlertDialog, so it must be assigned here before
        // show().
        mAlertDialog = mAlertDialogBuilder.create()

        mAlertDialog.show()
    }

    /**
     * Starts the video pick with the caller's request code only when storage, camera and audio are
     * all granted. Otherwise it asks for all three and starts nothing, so the user has to tap
     * again after granting. The request goes through the activity with code 101, so the platform
     * delivers the answer to the activity's callback.
     */
    fun permission(requestCode: Int) {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        val FirstPermissionResult = requireContext().checkSelfPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val SecondPermissionResult = requireContext().checkSelfPermission(
            Manifest.permission.CAMERA
        )
        val ThirdPermissionResult = requireContext().checkSelfPermission(
            Manifest.permission.RECORD_AUDIO
        )
        if (FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED) {
            Log.e("Entered", "permission")
            val galleryIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            galleryIntent.type = "video/*"
            startActivityForResult(galleryIntent, requestCode)
        } else {
            Log.e("Entered", "permission else")
            activity?.requestPermissions(
                permissions,
                101
            )
        }
    }

    fun openFacebook() {
        try {
            activity!!.packageManager.getPackageInfo("com.facebook.katana", 0)
            val facebookUrl = "https://www.facebook.com/" + fbLink
            val facebookIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$facebookUrl"))
            activity!!.startActivity(facebookIntent)
        } catch (e: java.lang.Exception) {
            val facebookIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbLink))
            activity!!.startActivity(facebookIntent)
            e.printStackTrace()
        }
    }

    fun openInsta() {
        val uri = Uri.parse("http://instagram.com/_u/" + instaLink)
        val likeIng = Intent(Intent.ACTION_VIEW, uri)

        // Restricting the intent to the Instagram package makes startActivity throw
        // ActivityNotFoundException when the app is absent. The fallback intent has no package, so
        // any browser can handle it.
        likeIng.setPackage("com.instagram.android")

        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + instaLink)
                )
            )
        }
    }

    /**
     * The first intent names no package, so any handler for the /user/ URL can open it. The
     * shorter URL is tried only if that start throws.
     */
    fun openYoutube() {
        try {
            val youtubeUrl =
                "https://www.youtube.com/user/" + youtubeLink
            val appIntent = Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(youtubeUrl)
            }
            startActivity(appIntent)
        } catch (e: java.lang.Exception) {
            val youtubeUrl =
                "https://www.youtube.com/" + youtubeLink
            val webIntent = Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(youtubeUrl)
            }
            startActivity(webIntent)
            e.printStackTrace()
        }
    }

    fun openTwitter() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=" + twitterLink)
                )
            )
        } catch (e: java.lang.Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/#!/" + twitterLink)
                )
            )
        }
    }
}
