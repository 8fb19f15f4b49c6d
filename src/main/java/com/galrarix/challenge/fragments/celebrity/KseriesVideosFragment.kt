/*
 * Shows one K-series and its videos, and handles adding videos, managing the series and commenting
 * on it. onCreateView reads the series fields from the fragment arguments into properties, and
 * onViewCreated then uses them to fill the header, load the video list and attach click handlers.
 * From those handlers, control moves to the camera or gallery chooser (results come back through
 * onActivityResult and lead to other screens), to an options menu (edit, delete or report, each
 * backed by an API call), or to a comment bottom sheet that loads comments and posts new ones.
 * seriesid is shared by every request and navigation bundle. token is rebuilt from the session
 * before each authenticated call.
 */
package com.galrarix.challenge.fragments.celebrity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.borjabravo.readmoretextview.ReadMoreTextView
import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.CommentAdapter
import com.galrarix.challenge.adapter.KSeriesVideoDetailsAdapter
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.GetComments
import com.galrarix.challenge.model.User2
import com.galrarix.challenge.model.celebrity.KSeriesVideoListResponse
import com.galrarix.challenge.model.celebrity.KseriesVideoData
import com.galrarix.challenge.model.celebrity.KseriesReportsResponse
import com.galrarix.challenge.model.celebrity.input.KseriesDeleteRequest
import com.galrarix.challenge.model.celebrity.input.KseriesReportsRequest
import com.galrarix.challenge.model.celebrity.output.KseriesDeleteResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.felipecsl.gifimageview.library.GifImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.simplemobiletools.camera.activities.CameraMainActivity

import okhttp3.ResponseBody

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds on BaseFragment, whose helpers (getNavController, getSessionManager, getStrTokenPrefix,
 * getProgressDialogUtil, getUtils, getDialogUtil) the flows below rely on for navigation, session
 * data, auth prefix and progress handling.
 */
class KseriesVideosFragment : BaseFragment() {

    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Assigned only when a successful video list arrives in setupRecycler. Reading it before then
     * throws, because it is lateinit.
     */
    lateinit var data: ArrayList<KseriesVideoData>
    /**
     * Created in setupRecycler on each successful load, with this fragment passed in so the
     * adapter can call back into it.
     */
    lateinit var adapter: KSeriesVideoDetailsAdapter
    /**
     * Set to false when a non-empty video list arrives.
     */
    var loading: Boolean = false
    /**
     * Filled from the comment response in openCommentDialog and handed to commentAdapter.
     */
    private lateinit var comments: ArrayList<com.galrarix.challenge.model.Data2>
    /**
     * Chooser dialog from showVideoChooserDialog. Its button and row listeners dismiss it through
     * this field, so it must be assigned before any of them can run.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Series id from the "id" argument. It is sent in every API call and converted with toInt for
     * masterId, so a non-numeric value throws NumberFormatException at those points.
     */
    var seriesid = ""
    lateinit var commentAdapter: CommentAdapter
    var videoThumb = ""
    var totalVideoNo = ""
    var category = ""
    var description = ""
    var name = ""
    var play_url = ""
    /**
     * Rebuilt before each authenticated call as the token prefix plus the celebrity session token.
     * It falls back to an empty string if building it throws.
     */
    var token: String = ""
    /**
     * A single bottom sheet reused for the comment dialog. Its content is replaced on each open,
     * and ivClose dismisses this same instance.
     */
    lateinit var dialog1: BottomSheetDialog
    /**
     * Copied from name in onCreateView and sent as challengeBy in both comment requests.
     */
    var challengeBy = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created here, before the view exists, so that dialog1 is ready when the comment icon is
        // tapped later.
        dialog1 = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        gridLayoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        // getString gives null for a missing key, and toString on that null yields the text
        // "null", so these properties never hold Kotlin null.
        seriesid = requireArguments().getString("id").toString()
        name = requireArguments().getString("name").toString()
        videoThumb = requireArguments().getString("thumb").toString()
        description = requireArguments().getString("description").toString()
        totalVideoNo = requireArguments().getString("totalVideos").toString()
        category = requireArguments().getString("category").toString()
        play_url = requireArguments().getString("play_url").toString()
        challengeBy = name
        return inflater.inflate(R.layout.fragment_kseries_videos_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Like and share icons are hidden on this screen.
        requireView().findViewById<ImageView>(R.id.iv_Like).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        requireView().findViewById<ReadMoreTextView>(R.id.descText).text =
            description.trim().toString()
        requireView().findViewById<TextView>(R.id.tvName).text = name
        // First filled from the "totalVideos" argument, then replaced with the real list size once
        // setupRecycler gets a successful response.
        requireView().findViewById<TextView>(R.id.totalVideos).text =
            "Total Videos" + "\n" + totalVideoNo
        requireView().findViewById<TextView>(R.id.categoryText).text = "Category" + "\n" + category

        // The placeholder drawable shows until Glide finishes loading the thumbnail URL into the
        // header view.
        Glide.with(this).load(videoThumb).placeholder(R.drawable.dummy_face_off)
            .into(requireView().findViewById<GifImageView>(R.id.imgKSeries))
        // Both calls need the inflated view: setupRecycler writes into the list views and onClick
        // finds the buttons by id.
        setupRecycler()
        onClick()

    }

    // On Click Listener
    private fun onClick() {

        // Returns to the previous destination on the navigation back stack.
        requireView().findViewById<ImageView>(R.id.img_back_userchallange).setOnClickListener {
            getNavController().popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.moreMenu).setOnClickListener {
            showAlertDialogMenuClicked()
        }
        // The card and the play button both open the same detail destination with the same four
        // keys: id, name, play_url and thumb.
        requireView().findViewById<CardView>(R.id.cardMain).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", seriesid)
            bundle.putString("name", name)
            bundle.putString("play_url", play_url)
            bundle.putString("thumb", videoThumb)
            getNavController().navigate(R.id.navigation_user_explore_detail, bundle)
        }
        requireView().findViewById<ImageView>(R.id.playPromoBtn).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", seriesid)
            bundle.putString("name", name)
            bundle.putString("play_url", play_url)
            bundle.putString("thumb", videoThumb)
            getNavController().navigate(R.id.navigation_user_explore_detail, bundle)
        }
        // seriesid.toInt() runs before the chooser opens, so a non-numeric id throws here. The
        // bundle for the next screen is built again in onActivityResult.
        requireView().findViewById<Button>(R.id.fab_addExploreVideos).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("masterId", seriesid.toInt())
            bundle.putAll(requireArguments())
            showVideoChooserDialog(requireContext())
        }

        // Fetches the comments, and only a successful response opens the comment sheet.
        requireView().findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            getComment()
        }

    }

    // Video choose from camera/gallery
    private fun showVideoChooserDialog(context: Context) {
        // Builds a dialog with two rows: camera (request code 201) or gallery (request code 2).
        // Both routes end in onActivityResult.
        val alertDialogBuilder = AlertDialog.Builder(requireContext())

        val factory1 = LayoutInflater.from(context)

        val view = factory1.inflate(R.layout.dialog_choose_app, null)

        val lytCameraPick = view.findViewById<LinearLayout>(R.id.lytCameraPick)
        val lytGalleryPick = view.findViewById<LinearLayout>(R.id.lytGalleryPick)


        alertDialogBuilder.setView(view)
        alertDialogBuilder.setTitle("Choose")

        // Cancel dismisses through the mAlertDialog field, which is set at the create call below.
        alertDialogBuilder.setNegativeButton("CANCEL") { dialog: DialogInterface?, i: Int ->
            mAlertDialog.dismiss()
        }


        // Launches the camera screen for a result under code 201. onActivityResult then expects
        // the "uri" and "strPath" string extras back.
        lytCameraPick.setOnClickListener {
            mAlertDialog.dismiss()
            val intent = Intent(activity, CameraMainActivity::class.java)
                .putExtra("DurationInSeconds", "72000")
            startActivityForResult(intent, 201)
        }

        lytGalleryPick.setOnClickListener {
            mAlertDialog.dismiss()
            // On API 23 and above, runtime permissions have to be checked first, so permission()
            // opens the picker or requests access. Older versions open the picker straight away
            // under code 2.
            if (Build.VERSION.SDK_INT >= 23) {
                Log.e("Entered", "Build")
                permission()
            } else {
                Log.e("Entered", "Build else")
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                intent.type = "video/*"
                startActivityForResult(intent, 2)
            }
        }

        // Assigning the field before show ensures that every listener above finds mAlertDialog
        // initialized when tapped.
        mAlertDialog = alertDialogBuilder.create()

        mAlertDialog.show()

    }


    /**
     * Options menu for the series. Each action first dismisses the menu, then edits, deletes or
     * fetches the report. The title shows the series name.
     */
    fun showAlertDialogMenuClicked() {
        val builder = AlertDialog.Builder(requireContext())
        val viewOptions =
            requireActivity().layoutInflater.inflate(R.layout.custom_popup_menu_kseries, null)
        builder.setView(viewOptions)
        val alertDialog = builder.create()

        val headingTitle = viewOptions.findViewById<TextView>(R.id.headingTitle)
        val editClick = viewOptions.findViewById<LinearLayout>(R.id.llEdit)
        val deleteClick = viewOptions.findViewById<LinearLayout>(R.id.deleteClick)
        val reportClick = viewOptions.findViewById<LinearLayout>(R.id.reportClick)
        val viewInfo = viewOptions.findViewById<LinearLayout>(R.id.viewInfo)
        val close = viewOptions.findViewById<ImageView>(R.id.closeMenu)

        headingTitle.text = name


        close.setOnClickListener {
            alertDialog.dismiss()
        }

        // The celebrity session is required here: if getCelebData() is null, the !! throws before
        // any request is made.
        reportClick.setOnClickListener {
            alertDialog.dismiss()
            var user_id = getSessionManager().getCelebData()?.id!!
            var request = KseriesReportsRequest(user_id)
            // This logs the token as it stood from the previous call, because the assignment below
            // comes after it.
            Log.e("token coming null", token)
            token = try {
                getStrTokenPrefix() + getSessionManager().getCelebData()?.token
            } catch (ex: java.lang.Exception) {
                ""
            }

            // Sends the auth token, a JSON content type, the series id and a body carrying the
            // user id. The answer is handled asynchronously in the callback.
            BaseApplication.getDefaultContext().getApiService().getKSeriesReports(
                token, "application/json",
                seriesid, request
            )
                .enqueue(object : ServiceCallback<KseriesReportsResponse>() {
                    // On failure the progress dialog is hidden and no message is shown.
                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog()

                    }

                    override fun onSuccess(response: KseriesReportsResponse) {
                        try {
                            // A successful response opens a second dialog that shows the four
                            // report figures from response.data.
                            if (response.success) {

                                //inflate the dialog with custom view
                                val builder = AlertDialog.Builder(requireContext())
                                val viewOptions =
                                    requireActivity().layoutInflater.inflate(
                                        R.layout.custom_popup_kseries_report,
                                        null
                                    )
                                builder.setView(viewOptions)
                                val alertDialog = builder.create()

                                val subscription =
                                    viewOptions.findViewById<TextView>(R.id.total_subscription)
                                val amount = viewOptions.findViewById<TextView>(R.id.total_amount)
                                val celeb_share =
                                    viewOptions.findViewById<TextView>(R.id.celebrity_share)
                                val faceoff_share =
                                    viewOptions.findViewById<TextView>(R.id.faceoff_share)
                                val close = viewOptions.findViewById<ImageView>(R.id.closeMenu)

                                // total_subscription goes through toString before display, while
                                // the other three are assigned as they are.
                                subscription.text = response.data.total_subscription.toString()
                                amount.text = response.data.total_amount
                                celeb_share.text = response.data.celebrity_share
                                faceoff_share.text = response.data.faceoff_share

                                close.setOnClickListener {
                                    alertDialog.dismiss()
                                }

                                //finally show the dialog box
                                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                alertDialog.show()


                            } else {
                                // When success is false, the user gets a generic toast and no
                                // report dialog.
                                Toast.makeText(
                                    requireContext(),
                                    "Some error occured!",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The finally block hides the progress dialog on every path, including
                            // a caught exception.
                            getProgressDialogUtil().hideProgressDialog()
                        }

                    }
                })

        }

        // Asks for confirmation first. Only the dialog's Yes button triggers the delete call.
        deleteClick.setOnClickListener {
            alertDialog.dismiss()
            showDeleteAlertDialog(
                "Deleting this series deletes all the other contents as well.\nAre you sure you want to delete this?",
                false, true
            )
        }

        // Passes the current fields to the update screen under different keys: seriesId, thumbnail
        // and playUrl instead of id, thumb and play_url.
        editClick.setOnClickListener {
            alertDialog.dismiss()
            var bundle = Bundle()
            bundle.putString("seriesId", seriesid)
            bundle.putString("category", category)
            bundle.putString("name", name)
            bundle.putString("description", description)
            bundle.putString("thumbnail", videoThumb)
            bundle.putString("playUrl", play_url)
            getNavController().navigate(R.id.nav_update_kseries, bundle)

        }
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

    }

    /**
     * Yes dismisses the dialog and then calls callKseriesDeleteApi. No only dismisses. Because the
     * dialog is cancelable, the back key also closes it without deleting.
     */
    fun showDeleteAlertDialog(msg: String, videoDelete: Boolean, kseriesDelete: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Delete")
        builder.setMessage(msg)
        builder.setPositiveButton(
            "Yes"
        ) { dialogInterface, i ->
            dialogInterface.dismiss()
            callKseriesDeleteApi()

        }
        builder.setNeutralButton(
            "No"
        ) { dialogInterface, i -> dialogInterface.dismiss() }

        val alertDialog = builder.create()
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    // Permission
     fun permission() {
        var permissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
        )
        // The picker opens only when all three permissions are granted. Otherwise the system
        // request is made under code 101, and onRequestPermissionsResult comes back here once
        // all of them are granted.
        if (requireContext().checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED &&
            requireContext().checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_GRANTED
            && requireContext().checkSelfPermission(permissions[2]) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "video/*"
            startActivityForResult(intent, 2)
        } else {
            Log.e("Entered", "permission else")
            // Requesting through the fragment sends the answer to this fragment's
            // onRequestPermissionsResult under code 101.
            requestPermissions(permissions, 101)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permission() is called again only when every requested permission was granted. For
        // example, results [0, 0, -1] contain PERMISSION_DENIED (-1), so nothing opens and no
        // message is shown.
        if (requestCode == 101 && grantResults.isNotEmpty() && !grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            permission()
        }
    }


    /**
     * Deletes the whole series. A successful response pops this screen off the back stack;
     * otherwise a toast is shown.
     */
    private fun callKseriesDeleteApi() {
        // The celebrity username is required: with no celebrity session the !! throws and no
        // request is sent.
        var username = getSessionManager().getCelebData()?.username!!
        var request = KseriesDeleteRequest(username)
        Log.e(
            "username coming null",
            getSessionManager().getCelebData()?.username!!
        )
        token = try {
            getStrTokenPrefix() + getSessionManager().getCelebData()?.token
        } catch (ex: java.lang.Exception) {
            ""
        }
        BaseApplication.getDefaultContext().getApiService()
            .deleteKSeries(token, "application/json", seriesid, request)
            .enqueue(object : ServiceCallback<KseriesDeleteResponse>() {
                override fun onFail(error: ServiceError) {
                    getProgressDialogUtil().hideProgressDialog()

                }

                override fun onSuccess(response: KseriesDeleteResponse) {
                    try {
                        // Once the series is gone there is nothing left to show here, so success
                        // returns to the previous screen.
                        if (response.success) {
                            getNavController().popBackStack()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Some error occured in deletion.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    } finally {
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }
            })
    }

    // Setup recycler view
    fun setupRecycler()
    {
        // When the network is unavailable, a dialog is shown and no request is made, so the list
        // and empty-state views keep their layout defaults.
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
        } else {
            token = try {
                getStrTokenPrefix() + getSessionManager().getCelebData()?.token
            } catch (ex: java.lang.Exception) {
                ""
            }
            BaseApplication.getDefaultContext().getApiService().getKSeriesVideos(
                token,
                "application/json", seriesid
            )
                .enqueue(object : ServiceCallback<KSeriesVideoListResponse>() {
                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog()

                    }

                    override fun onSuccess(response: KSeriesVideoListResponse) {
                        try {
                            if (response.success) {


                                // The list is shown and the empty view hidden first. The
                                // empty-list branch below reverses this when no videos came back.
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                    View.GONE

                                // Videos are shown as a single vertical list.
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).layoutManager =
                                    LinearLayoutManager(requireActivity())
                                // The cast throws ClassCastException if the list is not an
                                // ArrayList. The catch below prints it, and the finally block
                                // still hides the progress dialog.
                                data =
                                    response.kseriesVideoList as ArrayList<KseriesVideoData>
                                // This overwrites the count passed in the arguments. For example,
                                // if the arguments said 5 and the response holds 3 items, the
                                // screen shows "Total Videos\n3".
                                requireView().findViewById<TextView>(R.id.totalVideos).text =
                                    "Total Videos\n" + data.size
                                adapter = KSeriesVideoDetailsAdapter(
                                    requireActivity(),
                                    "KseriesVideosFragment",
                                    this@KseriesVideosFragment,
                                    data
                                )

                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).adapter =
                                    adapter

                                // An empty list still gets an adapter but is hidden in favour of
                                // the no-data layout.
                                if (response.kseriesVideoList.isNotEmpty()) {
                                    loading = false
                                } else {
                                    requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                        View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                // A response with success false is treated like an empty list.
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                    View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            getProgressDialogUtil().hideProgressDialog()
                        }

                    }
                })
        }

    }

    // Camera result or trimmer screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 201 matches the camera launch in
        // showVideoChooserDialog. putAll runs first so the uri, path and masterId puts after it
        // override any copied keys with the same name.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra becomes the text "null" through toString, and is passed on as that
            // text.
            val strUri = data.getStringExtra("uri").toString()
            val strPath = data.getStringExtra("strPath").toString()
            val bundle = Bundle()
            bundle.putAll(requireArguments())
            bundle.putString("uri", strUri)
            bundle.putString("strPath", strPath)
            bundle.putInt("masterId", seriesid.toInt())
            bundle.putString("fromFragment", "KseriesVideosFragment")
            Log.e("Celeb Dash URI", strUri)
            Log.e("Celeb Dash PATH", strPath)
            getNavController().navigate(R.id.nav_video_view_celeb, bundle)

        }

        // Gallery pick result (code 2) from the ACTION_PICK intent in showVideoChooserDialog or
        // permission().
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val contentUri = data.data
                    var selectedVideoPath: String? = null
                    // The content URI is resolved to a file path by querying its DATA column
                    // through the content resolver.
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor: Cursor? =
                        contentUri?.let {
                            requireActivity().contentResolver
                                .query(it, projection, null, null, null)
                        }

                    // The finally block closes the cursor even if reading the column throws.
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            val column_index = cursor.getColumnIndex(projection[0])
                            if (column_index >= 0) {
                                selectedVideoPath = cursor.getString(column_index)
                            }
                        }
                    } finally {
                        cursor?.close()
                    }
                    // The path stays null if the URI was null, the query returned no cursor or no
                    // row, or the column was absent. The picked video is then not opened.
                    if (selectedVideoPath == null) return
                    Log.e("SelectedVideoPath", selectedVideoPath)

                    try {


                        // The argument keys are copied first, then overwritten with the current
                        // fields plus the picked uri, path, masterId and source tag for the
                        // trimmer screen.
                        val bundle = Bundle()
                        bundle.putAll(requireArguments())
                        bundle.putString("uri", contentUri.toString())
                        bundle.putString("strPath", selectedVideoPath)
                        bundle.putInt("masterId", seriesid.toInt())
                        bundle.putString("id", seriesid)
                        bundle.putString("name", name)
                        bundle.putString("thumb", videoThumb)
                        bundle.putString("description", description)
                        bundle.putString("totalVideos", totalVideoNo)
                        bundle.putString("category", category)
                        bundle.putString("play_url", play_url)
                        bundle.putString("fromFragment", "KseriesVideosFragment")
                        // If the fragment is detached, activity!! throws. The catch below prints
                        // the exception and no navigation happens.
                        val sharedPreferences = activity!!.getSharedPreferences(
                            "FromFragment",
                            Context.MODE_PRIVATE
                        )
                        val myEdit = sharedPreferences.edit()
                        myEdit.putString("KseriesVideosFragment", "yes")
                        // commit writes synchronously, so the flag is stored before navigate runs.
                        myEdit.commit()
                        getNavController().navigate(R.id.nav_video_trimmer, bundle)

                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }

    }

    // Get the data of comment
    private fun getComment() {
        // Comments are selected by the type "Talent", the series name as challengeBy, and the
        // series id.
        val map = HashMap<String, String>()
        map["type"] = "Talent"
        map["challengeBy"] = challengeBy
        map["id"] = seriesid

        // This call object is built only so its request can be logged. The call that is actually
        // enqueued is a second one built from the same map.
        val request = BaseApplication.getDefaultContext().getApiService().getComments(
            map
        ).request()

        Log.e("VideoAdapter", "request: " + request)

        BaseApplication.getDefaultContext().getApiService().getComments(
            map
        ).enqueue(object :
            ServiceCallback<GetComments>() {

            override fun onFail(error: ServiceError) {
                // Errors from either path are reported as a short toast, and the sheet does not
                // open.
                Toast.makeText(requireActivity(), error.message, Toast.LENGTH_SHORT).show()

            }

            override fun onSuccess(response: GetComments) {
                Log.e("VideoAdapter", "response: " + response)
                if (response.success) {
                    openCommentDialog(response)
                } else {
                    Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    /**
     * Fills the shared bottom sheet with the fetched comments and wires the close and send
     * actions.
     */
    private fun openCommentDialog(response: GetComments) {
        val inflater: LayoutInflater = LayoutInflater.from(activity!!)
        val dialog = inflater.inflate(R.layout.dialog_comment, null)
        val rcvComment: RecyclerView = dialog.findViewById(R.id.rcvComment)
        val pbComment: ProgressBar = dialog.findViewById(R.id.pbComment)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        val edtComment: EditText = dialog.findViewById(R.id.edtComment)
        val hideInputLay: LinearLayout = dialog.findViewById(R.id.hideInputLay)
        val ivClose: ImageView = dialog.findViewById(R.id.ivClose)
        val sendCommentButton: ImageView = dialog.findViewById(R.id.sendCommentButton)

        ivClose.setOnClickListener {
            this.dialog1.dismiss()
        }

        // Picks the singular or plural label. For example, 0 gives "0 Comment", 1 gives "1
        // Comment" and 2 gives "2 Comments".
        if (response.data.size > 1) {
            tvTitle.text = response.data.size.toString() + " Comments"
        } else {
            tvTitle.text = response.data.size.toString() + " Comment"
        }

        /*recyclerview definition */
        val linearLayoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        rcvComment.layoutManager = linearLayoutManager

        // The cast list becomes the adapter's data, and addComment later adds to the list through
        // commentAdapter.
        comments = response.data as ArrayList<Data2>
        Log.e("challengeDetail", "comments" + comments)
        commentAdapter = CommentAdapter(activity!!, comments)
        rcvComment.adapter = commentAdapter

        pbComment.visibility = View.GONE

        // Blank or whitespace-only text is rejected with a toast. Otherwise the count passed is
        // response.data.size at the moment of the tap, and the input is cleared right after the
        // request is queued, before the server answers.
        sendCommentButton.setOnClickListener {
            if (edtComment.text.toString().isNotBlank()) {
                addComment(edtComment.text.toString(), tvTitle, response.data.size)
                edtComment.text.clear()
            } else {
                Toast.makeText(requireActivity(), "Please enter comment", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Setting the content replaces whatever the reused sheet showed the last time it was
        // opened.
        dialog1.setContentView(dialog)
        dialog1.show()
    }

    /**
     * Posts a comment, and on success updates the count label and appends a locally built entry,
     * so the new comment appears without reloading.
     */
    private fun addComment(edtComment: String, tvCount: TextView, commentcount: Int) {
        val map = HashMap<String, String>()
        var count = commentcount
        map["type"] = "Talent"
        map["challengeBy"] = challengeBy
        map["id"] = seriesid
        map["comment"] = edtComment
        // The token always ends up coming from the user session if there is one, otherwise from
        // the celebrity session. With neither, the !! throws before the request is sent.
        var token = "${getStrTokenPrefix()}${getSessionManager().getGuestData()?.token}"
        if (getSessionManager().getUserData() != null) {
            token = "${getStrTokenPrefix()}${getSessionManager().getUserData()!!.token}"
        } else {
            token = "${getStrTokenPrefix()}${getSessionManager().getCelebData()!!.token}"
        }
        // As in getComment, the logged request comes from a separate call object. Only the call
        // below is enqueued.
        Log.e(
            "VideoAdapter",
            "Request: " + BaseApplication.getDefaultContext().getApiService().addComment(
                token,
                map
            ).request()
        )

        BaseApplication.getDefaultContext().getApiService().addComment(
            token,
            map
        ).enqueue(object : ServiceCallback<ResponseBody>() {
            override fun onFail(error: ServiceError) {
                Log.d("RESPONSE_ADD_COMMENT", error.message)
            }

            override fun onSuccess(response: ResponseBody) {
                // The body is read as a string and parsed as JSON, so the "success" and "message"
                // fields can be read without a typed model.
                val jsonResponse = JSONObject(response.string())
                // The milliseconds and the Z are written as literal text, and the time zone is set
                // to GMT. A time of 14:05:09 UTC therefore formats as "...T14:05:09.000Z".
                val simpleDateFormat =
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.000'Z'",
                        Locale.getDefault()
                    )
                simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
                val currentDate = simpleDateFormat.format(Date())
                Log.d("CURRENT_DATE", currentDate)

                // getString turns a JSON boolean true into the text "true", so both a boolean and
                // a string value pass this check.
                if (jsonResponse.getString("success") == "true") {

                    // count starts from the size passed at tap time. For example, a sheet opened
                    // with 1 comment shows "2 Comments" after one successful send.
                    count = count + 1
                    if (count > 1) {
                        tvCount.text = count.toString() + " Comments"
                    } else {
                        tvCount.text = count.toString() + " Comment"
                    }

                    var profileurl = ""
                    var challangeby = ""
                    // With a celebrity session, its profile URL and username label the new
                    // comment. Otherwise the author shows as "Guest" with an empty profile URL.
                    if (getSessionManager().getCelebData() != null) {
                        profileurl = getSessionManager().getCelebData()!!.profile_url.toString()
                        challangeby = getSessionManager().getCelebData()!!.username.toString()
                    } else {
                        challangeby = "Guest"
                    }

                    // Built only for display in the list. Apart from the literal values, it
                    // carries currentDate, profileurl and challangeby.
                    val user: User2 = User2(
                        0, 0, "val country: String",
                        currentDate, "val customerId: Any",
                        "val email: String", "val expTime: Any",
                        "val field_of_experties: String", 0,
                        "val isVerified: String", true,
                        "val otpSentTime: Any", "val phone: String",
                        0, 0, profileurl,
                        "val rank: String", "val registerType: String", "val role: String",
                        "val socialId: Any", "val social_media: String", "val starValue: String",
                        "val token: Any", "val updatedAt: String", challangeby
                    )

                    // Holds the comment text, with currentDate used for both date fields, and the
                    // author built above.
                    val data2: Data2 = Data2(
                        0,
                        edtComment, currentDate,
                        currentDate, "", 0, 0,
                        user
                    )
                    // Hands the new entry to the adapter, so it shows in the open sheet.
                    commentAdapter.add(data2)
                } else {
                    // When the server reports failure, the count label is left unchanged and the
                    // server's message is shown.
                    Toast.makeText(
                        requireActivity(),
                        jsonResponse.getString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }


}
