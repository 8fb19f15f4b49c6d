/*
 * Shows one series from its navigation arguments: header views, an episode list fetched by series
 * id, and like, share and comment actions. An episode tap reaches goToPlayer. Subscribed users
 * open the player activity at once; others first fetch the series plans. A free series still
 * plays, while a paid one opens a plan dialog. selectedPlanUpdate fills planDays, planPrice and
 * validityId, which the dialog button forwards and which afterKSeriesPlanSubscribe later sends
 * before deductPoints shows a success or fail dialog. Most requests prefer the logged-in user
 * token and fall back to the guest token.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.activity.ExoPlayerKSeriesExpisodeActivity
import com.galrarix.challenge.adapter.CommentAdapter
import com.galrarix.challenge.model.AddNewSupportResponse
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.GetComments
import com.galrarix.challenge.model.User2
import com.galrarix.challenge.model.celebrity.KSeriesVideoListResponse
import com.galrarix.challenge.model.celebrity.KseriesVideoData
import com.galrarix.challenge.model.getPoint.GetPoints
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_kseries_videos_list.*

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * Extends BaseFragment, whose navController, sessionManager, utils, dialogUtil, progressDialogUtil
 * and strTokenPrefix are used throughout without being declared here.
 */
class KseriesPerformerDetailsFragment : BaseFragment() {
    lateinit var gridLayoutManager: GridLayoutManager
    var loading = false
    /**
     * Set only by a successful episode fetch in setupRecycler, and it is the same list object
     * given to the adapter; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var data: ArrayList<KseriesVideoData>
    lateinit var adapter: KSeriesPerformerVideosDetailsAdapter

    /**
     * Series id from the "id" argument; it keys the episode, plan, subscription, points, like,
     * share and comment requests. A missing argument becomes the text "null" through toString
     * rather than an empty value.
     */
    var seriesid = ""
    var videoThumb = ""
    var totalVideoNo = ""
    var category = ""
    var description = ""
    var promoVideoLocation = ""
    var promoVideoThumbNail = ""
    var name = ""

    var token = ""
    /**
     * planPrice, planDays and validityId stay empty until selectedPlanUpdate copies them from a
     * chosen plan. getSubscribePlan clears price and days but not validityId, so an empty planDays
     * means no plan was picked for the current dialog.
     */
    var planPrice = ""
    var planDays = ""
    var validityId = ""
    var videoUrl = ""
    /**
     * One list instance shared by getSubscribePlan, which refills it, the plan dialog adapter, and
     * selectedPlanUpdate, which toggles isSelectedPlan on its items.
     */
    private val subscribePlanList = ArrayList<KSeriesSubscribePlanItems>()
    var userId = ""
    /**
     * Decides in goToPlayer whether an episode opens directly; it is read from the arguments and
     * no code in this fragment sets it after a subscription.
     */
    var subscribed = false
    var createdBy = ""

    /**
     * Declared Any and compared against both a String and an Int. It holds -1 until onCreateView
     * replaces it with the argument's String value.
     */
    var isFreeSeries: Any = -1
    var challengeBy = ""
    /**
     * isTalentLiked decides which request the heart sends, and likeCount is the shown count; both
     * change only after the server reports success.
     */
    var isTalentLiked: Boolean = false
    var likeCount: Int = 0
    var isLiked = 0

    /**
     * Rounded copy of the user's available points, set by getPoints_2; it stays 0 for guests
     * because that fetch is skipped for them.
     */
    var points = 0
    /**
     * Holds the most recent plan dialog so the cancel and subscribe buttons can dismiss it; each
     * showDialogSubscribe call replaces it.
     */
    private var dialog: Dialog? = null

    private var subscribePlanAdapter: KSeriesPerformerPlanSubscriveAdapter? = null

    private lateinit var commentAdapter: CommentAdapter
    /**
     * A single bottom sheet for comments: each openCommentDialog call sets new content on it, and
     * its cross button dismisses it.
     */
    lateinit var dialog1: BottomSheetDialog
    private lateinit var comments: ArrayList<Data2>

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Created once per view creation; openCommentDialog only swaps the sheet's content.
        dialog1 = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        gridLayoutManager = GridLayoutManager(requireContext(), 2, GridLayout.VERTICAL, false)
        // requireArguments throws IllegalStateException when the fragment has no arguments. String
        // values go through toString, so an absent key yields the literal text "null" rather than
        // a crash.
        seriesid = requireArguments().getString("id").toString()
        name = requireArguments().getString("name").toString()
        videoThumb = requireArguments().getString("thumb").toString()
        description = requireArguments().getString("description").toString()
        totalVideoNo = requireArguments().getString("totalVideos").toString()
        category = requireArguments().getString("category").toString()
        // getBoolean and getInt fall back to false and 0 when the key is absent.
        subscribed = requireArguments().getBoolean("subscribed")
        promoVideoLocation = requireArguments().getString("promoVideoLocation").toString()
        // The template turns a missing value into "null" just as toString does; the same text is
        // later sent as challengeBy with comment requests.
        createdBy = "${requireArguments().getString("createdBy")}"
        isLiked = requireArguments().getInt("isLiked")
        // Unlike the other strings, a missing isFreeSeries key throws NullPointerException here
        // because of the !! operator.
        isFreeSeries = requireArguments().getString("isFreeSeries")!!.toString()
        challengeBy = createdBy
        // Any nonzero isLiked counts as liked: 1 or 2 both give true, and only 0 gives false.
        isTalentLiked=isLiked != 0
        likeCount = requireArguments().getInt("likes")
        Log.e("filteredlist", "id gyaan: $seriesid")
        Log.e("filteredlist", "subscribed: $subscribed")
        Log.e("isLiked", "LikeCOUNT: $likeCount")
        Log.e("isFreeSeries", "isFreeSeries: $isFreeSeries")
        Log.e("promoVideoLocation", "PromoVideoLocation: $promoVideoLocation")
        return inflater.inflate(R.layout.fragment_kseries_videos_list, container, false)

    }
    /**
     * Fills the header from the fields read in onCreateView, wires the controls, and then starts
     * the episode fetch and the points fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearactiveNoDataFound.visibility = View.GONE
        descText.text = "$description "
        tvName.text = name
        categoryText.text = "Category\n$category"
        // Badge order matters. The subscribed check runs first and the free check second, so a
        // series that is both subscribed and free ends with only tvFree visible.
        if(subscribed){
            tvSubscribed.visibility = View.VISIBLE
            tvFree.visibility = View.GONE
        }else{
            tvSubscribed.visibility = View.GONE
        }
        // the free flag arrives either as the text "1.0" or as the number 1
        if (isFreeSeries == "1.0" || isFreeSeries == 1) {
            tvFree.visibility = View.VISIBLE
            tvSubscribed.visibility = View.GONE
        } else {
            tvFree.visibility = View.GONE
        }

        // The same thumb URL is loaded twice: as an animated GIF into imgKSeries, which opens the
        // promo video on tap, and as a still image into imgKSeriesImage.
        Glide.with(this).asGif().load(videoThumb).placeholder(R.drawable.dummy_face_off).into(imgKSeries)
        Glide.with(this).load(videoThumb).placeholder(R.drawable.dummy_face_off).into(imgKSeriesImage)

        // setupRecycler runs before getPoints_2. getPoints_2 shows the progress dialog, and the
        // callbacks of both requests hide it, so the dialog closes when the first of the two
        // finishes.
        setupRecycler()

        onClick()


        getPoints_2()
        // The count and heart come from the arguments; only the addLike and addDisLike callbacks
        // change them afterwards.
        tvlike.text=likeCount.toString()
        if (isTalentLiked) {
            // activity!! throws if the fragment has been detached by the time this runs.
            iv_Like.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love))
        } else {
            iv_Like.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love_white))
        }
    }
    /**
     * Wires every header control. It must run after the view exists, because the synthetic view
     * properties look up views in the fragment's inflated layout.
     */
    private fun onClick() {
        // Opens the explore detail destination with the promo video as play_url, not an episode.
        imgKSeries.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", "" + seriesid)
            bundle.putString("name", name)
            bundle.putString("play_url", promoVideoLocation)
            bundle.putString("thumb", videoThumb)
            navController.navigate(R.id.navigation_user_explore_detail, bundle)
        }
        // Hidden on this screen. Its click handler below still leads to the picker, either through
        // permission() or through a direct pick.
        fab_addExploreVideos.visibility = View.GONE
        img_back_userchallange.setOnClickListener {
            navController.popBackStack()
        }
        moreMenu.visibility = View.GONE

        fab_addExploreVideos.setOnClickListener {
            // Below API 23 there are no runtime permissions, so the picker opens at once; from 23
            // on, permission() checks first. Request code 2 is what onActivityResult matches.
            if (Build.VERSION.SDK_INT >= 23) {
                Log.e("Entered", "Build")
                permission()
            } else {
                Log.e("Entered", "Build else")
                val photoPickerIntent = Intent(Intent.ACTION_PICK, EXTERNAL_CONTENT_URI)
                photoPickerIntent.type = "video/*"
                startActivityForResult(photoPickerIntent, 2)
            }
        }
        iv_share.setOnClickListener {
            sendUrl()
        }
        // The request type comes from isTalentLiked at tap time. Because the flag changes only on
        // success, a second tap before the first response arrives sends the same request again.
        iv_Like.setOnClickListener {
            if (isTalentLiked) {
                addDisLike()
            } else {
                addLike()
            }
        }
        ivComment.setOnClickListener {
            getComment()
        }
    }

    /**
     * Builds a link whose control parameters repeat the fields this screen was opened with, under
     * the same keys onCreateView reads, except that the id travels as videoUrlHash. The short URL
     * is produced asynchronously, and the share sheet opens from the callback.
     */
    fun sendUrl() {
        val lp: LinkProperties = LinkProperties()
            .setChannel("winner")
            .setFeature("sharing")
            .setStage("winner video")
            .addControlParameter(
                "videoUrlHash",
                seriesid
            )
            .addControlParameter(
                "name",
                name
            )
            .addControlParameter(
                "thumb",
                videoThumb
            )
            .addControlParameter(
                "description",
                description
            )
            .addControlParameter(
                "totalVideos",
                totalVideoNo
            )
            .addControlParameter(
                "category", category
            )
            .addControlParameter(
                "subscribed", subscribed.toString()
            )
            .addControlParameter(
                "promoVideoLocation", promoVideoLocation
            )
            .addControlParameter(
                "isFreeSeries", isFreeSeries.toString()
            )

        // The \$ escape puts a literal dollar sign at the start of the metadata key; screenType is
        // a fixed value sent as given.
        val buo = BranchUniversalObject()
            .setTitle(getString(R.string.app_name))
            .setContentDescription("Watch this wonderful talent Series $name by $createdBy available on FaceOff App. Download now.")
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata().addCustomMetadata(
                    "\$videoUrlHash",
                    seriesid
                ).addCustomMetadata("screenType", "G")
            )
        // activity!! throws if the fragment is already detached when sharing starts. Inside the
        // callback the activity is read again, and a detached fragment returns without sharing.
        buo.generateShortUrl(activity!!, lp) { url, error ->
            val currentActivity = activity ?: return@generateShortUrl
            if (error == null) {
                Log.i("BRANCH SDK", "got my Branch link to share: $url")
            }
            // The share sheet opens and updateVideoShareCount runs whether or not error is null;
            // only the success log depends on it, and url is concatenated as given.
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Watch this wonderful talent Series $name by $createdBy available on FaceOff App. Download now." + "\n" + url
            )
            shareIntent.type = "text/plain"
            currentActivity.startActivity(shareIntent)
            Log.e("url", ">>>>$url")
            // Counts the share once the chooser is launched, not once the user completes a share.
            updateVideoShareCount(seriesid)

        }
    }


    /**
     * Opens the video picker only when storage, camera and audio are all granted. Otherwise it
     * asks for all three at once with request code 101 and does not open the picker in this call.
     */
    fun permission() {
        val permissions: Array<String> = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )
        // permissions[0] is WRITE_EXTERNAL_STORAGE. The other two checks name their permissions
        // directly, so reordering the array changes only the first check.
        if ((requireContext().checkSelfPermission(permissions[0])) == PackageManager.PERMISSION_GRANTED &&
            (requireContext().checkSelfPermission(Manifest.permission.CAMERA)) == PackageManager.PERMISSION_GRANTED &&
            (requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO)) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("Entered", "permission")
            val photoPickerIntent = Intent(Intent.ACTION_PICK, EXTERNAL_CONTENT_URI)
            photoPickerIntent.type = "video/*"
            startActivityForResult(photoPickerIntent, 2)
        } else {
            Log.e("Entered", "permission else")
            requestPermissions(permissions, 101)
        }
    }

    /**
     * Fetches the episodes of seriesid and switches between the list and the no-data layout.
     * Without a network it only shows the no-internet dialog and leaves the list untouched.
     */
    private fun setupRecycler() {
        if (utils.isNetworkStatusAvialable(requireActivity())) {
            // A logged-in user's token wins over the guest token. If guestData is null, the guest
            // text becomes the prefix followed by "null", but that value is used only when
            // userData is also null.
            val token: String = strTokenPrefix + sessionManager.guestData?.token
            var token1: String

            if (sessionManager.userData != null) {
                token1 = strTokenPrefix + sessionManager.userData!!.token
            } else {
                token1 = token
            }

            BaseApplication.getDefaultContext().apiService.getKSeriesVideos(token1, "application/json", seriesid)
                .enqueue(object : ServiceCallback<KSeriesVideoListResponse>() {
                    override fun onFail(error: ServiceError?) {
                        progressDialogUtil.hideProgressDialog()
                    }

                    override fun onSuccess(response: KSeriesVideoListResponse?) {
                        try {
                            if (response!!.success) {

                                rcvUserActiveAllChallenge.visibility = View.VISIBLE
                                linearactiveNoDataFound.visibility = View.GONE
                                rcvUserActiveAllChallenge.layoutManager =
                                    LinearLayoutManager(requireActivity())

                                // The cast throws ClassCastException when the list is some other
                                // List type; the catch below logs it, and finally still hides the
                                // progress dialog.
                                data = response.kseriesVideoList as ArrayList<KseriesVideoData>
                                // Counts the fetched list rather than using the totalVideos
                                // argument, so an empty list shows "Total Videos" above 0.
                                totalVideos.text = "Total Videos\n${data.size}"
                                // Passes this fragment to the adapter, which gives the adapter
                                // access to public methods such as goToPlayer.
                                adapter = KSeriesPerformerVideosDetailsAdapter(
                                    requireActivity(),
                                    "challenge",
                                    data,
                                    this@KseriesPerformerDetailsFragment
                                )
                                rcvUserActiveAllChallenge.adapter = adapter
                                Log.e("gyaan episode data", data.toString())

                                // An empty but successful response hides the list and sets the
                                // no-data text. An unsuccessful response shows the no-data layout
                                // with whatever text it already had.
                                if (response.kseriesVideoList.isNotEmpty()) {
                                    loading = false
                                }
                                else{
                                    rcvUserActiveAllChallenge.visibility = View.GONE
                                    linearactiveNoDataFound.visibility = View.VISIBLE
                                    txtNoDataFound.text="No Videos Available"
                                }
                            } else {
                                rcvUserActiveAllChallenge.visibility = View.GONE
                                linearactiveNoDataFound.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs on every success path, including one that threw, so the
                            // progress dialog is always hidden here.
                            progressDialogUtil.hideProgressDialog()
                        }

                    }
                })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }

    }

    /**
     * Handles only request code 2 from the video picker and resolves the picked content URI to a
     * file path through the DATA column. A null URI, an empty cursor or a missing column leaves
     * the path null and returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val selectedImage = data.data
                val filePath = arrayOf(MediaStore.Video.Media.DATA)
                var c: Cursor? = null
                if (selectedImage != null) {
                    c = requireActivity().contentResolver.query(selectedImage, filePath, null, null, null)
                }
                // moveToFirst is false on an empty cursor, and the safe call yields null when
                // there is no cursor; comparing with true maps both cases to false.
                val moved = c?.moveToFirst() == true
                val columnIndex = c?.getColumnIndex(filePath[0])
                var picturePath: String? = null
                // getColumnIndex returns -1 when the column is absent, so the columnIndex >= 0
                // check guards getString.
                if (columnIndex != null && moved && columnIndex >= 0) {
                    picturePath = c?.getString(columnIndex)
                }
                // Closed before the null check, so the cursor is released on every path after the
                // query.
                c?.close()
                if (picturePath == null) return
                Log.e("SelectedVideoPath", picturePath)

            }
        }
    }


    /**
     * Entry point for an episode tap. Subscribed users go to the player at once; everyone else
     * first loads the plans, and getSubscribePlan then decides between playing a free series and
     * asking for a plan. The id here is the episode's, while plans are still fetched for the
     * seriesid field.
     */
    fun goToPlayer(id: String, play_url: String, name: String, thumb: String) {
        if (subscribed) {
            Log.e("gyaan episode", "subscribed id: $id")
            getVideoUrl(id,play_url,name,thumb)
        } else {
            Log.e("gyaan episode", "id: $id")
            getSubscribePlan(id, play_url,name,thumb)
        }
    }

    /**
     * Loads the series plans, resets their selection, and clears planDays and planPrice before
     * deciding what to show. If success is false, nothing happens beyond hiding the progress
     * dialog.
     */
    private fun getSubscribePlan(id: String, play_url: String, name: String, thumb: String) {
        val token: String = strTokenPrefix + sessionManager.guestData?.token
        var token1: String

        if (sessionManager.userData != null) {
            token1 = strTokenPrefix + sessionManager.userData!!.token
        } else {
            token1 = token
        }

        BaseApplication.getDefaultContext().apiService.getKSeriesSubscribePlan(token1, "application/json", seriesid)
            .enqueue(object : ServiceCallback<KSeriesSubscribePlanModel>() {
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    Log.e("gyaan episode", error!!.message.toString())
                }

                override fun onSuccess(response: KSeriesSubscribePlanModel?) {
                    try {
                        if (response!!.success) {
                            Log.e("gyaan episode", "subscriber data: " + response.data)
                            subscribePlanList.clear()
                            planDays = ""
                            planPrice = ""
                            // addAll keeps the model objects from the response, so the loop below
                            // clears isSelectedPlan on those same objects.
                            subscribePlanList.addAll(response.data)
                            for (i in 0 until subscribePlanList.size) {
                                subscribePlanList[i].isSelectedPlan = false
                            }
                            // An empty plan list logs null here and continues.
                            Log.e("subscriber_plan", "subscribeplanlist "+subscribePlanList.firstOrNull()?.price)
                            Log.e("subscriber_plan", "subscribeplanlist "+subscribePlanList.firstOrNull()?.noOfDays)
                            // Same free test as in onViewCreated. Equality is exact, so "1" or a
                            // Double 1.0 do not count as free; only "1.0" or an Int 1 match.
                            if(isFreeSeries == "1.0" || isFreeSeries == 1){
                                getVideoUrl(id, play_url,name,thumb)

                            }else{
                                showDialogSubscribe()
                            }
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
     * Builds a fresh plan dialog on each call over subscribePlanList, so it shows the list as
     * getSubscribePlan reset it. The subscribe button refuses to continue until planDays is
     * non-empty, then dismisses the dialog and navigates with the chosen plan.
     */
    private fun showDialogSubscribe() {
        dialog = Dialog(requireActivity())
        dialog!!.setContentView(R.layout.dialog_subscribe)
        dialog!!.setCancelable(true)
        val btnSubscribePlan = dialog!!.findViewById<View>(R.id.btnSubscribePlan) as TextView
        val rjSubscribe = dialog!!.findViewById<View>(R.id.rv_subscribe_item) as RecyclerView
        val cancelSubscribe = dialog!!.findViewById<View>(R.id.ivCancelSubscribeDialog) as ImageView
        // Gives the dialog full width, height that fits its content, and no window background
        // behind the layout.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rjSubscribe.layoutManager = LinearLayoutManager(requireActivity())
        subscribePlanAdapter = KSeriesPerformerPlanSubscriveAdapter(requireActivity(), subscribePlanList, this)
        rjSubscribe.adapter = subscribePlanAdapter
        cancelSubscribe.setOnClickListener {
            dialog!!.dismiss()
        }
        // Set only for a logged-in user. For a guest it keeps its earlier value, empty at first,
        // and that same value is what afterKSeriesPlanSubscribe sends.
        if (sessionManager.userData != null) {
            userId = sessionManager.userData!!.id.toString()
        }
        btnSubscribePlan.setOnClickListener {
            if (planDays == "") {
                Toast.makeText(requireContext(), "Please select plan", Toast.LENGTH_SHORT).show()

            }else{
                dialog!!.dismiss()
                // The createdBy entry carries name, the series name from the arguments; points is
                // only logged and is not passed.
                val bundle=Bundle()
                bundle.putString("Amount", planPrice)
                bundle.putString("kSeriesMasterId", seriesid)
                bundle.putString("planDays", planDays)
                bundle.putString("suscribeUserId", userId)
                bundle.putString("createdBy", name)
                bundle.putString("validityId", validityId)
                Log.e("subscriber_plan", "sending the plan Price "+planPrice)
                Log.e("subscriber_plan", "sending total points "+points)
                navController.navigate(R.id.nav_choose_option_to_subscribe,bundle)

            }
        }
        dialog!!.show()
    }

    /**
     * Marks exactly one plan as selected and copies its days, id and price into the shared fields.
     * position must be within subscribePlanList, and subscribePlanAdapter must already exist, so
     * this works only after showDialogSubscribe. Example: with three plans and position 1, plans 0
     * and 2 are cleared, and plan 1's values fill planDays, validityId and planPrice.
     */
    fun selectedPlanUpdate(position: Int) {
        for (i in 0 until subscribePlanList.size) {
            subscribePlanList[i].isSelectedPlan = false
        }
        subscribePlanList[position].isSelectedPlan = true
        subscribePlanAdapter!!.notifyDataSetChanged()
        planDays  = subscribePlanList[position].noOfDays
        validityId = subscribePlanList[position].id
        planPrice  = subscribePlanList[position].price
    }

    /**
     * Starts the player activity directly with the values it was given. The seriesid parameter
     * shadows the field, and goToPlayer passes the episode id into it.
     */
    private fun getVideoUrl(seriesid: String, video_url: String, name: String, thumb: String) {
        val intent = Intent(requireActivity(), ExoPlayerKSeriesExpisodeActivity::class.java) // create an intent for the activity
        intent.putExtra("id", seriesid) // add the extra
        intent.putExtra("play_url", video_url) // add the extra
        intent.putExtra("name", name) // add the extra
        intent.putExtra("thumb", thumb) // add the extra
        startActivity(intent ) // start the activity
    }

    /**
     * Refreshes the user's available points and writes them both into the session's user data and,
     * rounded, into points.
     */
    private fun getPoints_2() {
        // Needs a logged-in user; guests skip the points fetch.
        if (sessionManager.userData == null) return
        val token: String = strTokenPrefix + sessionManager.userData!!.token
        Log.d("TOKEN_USER", sessionManager.userData!!.id.toString())

        if (utils.isNetworkStatusAvialable(requireActivity())) {
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

            BaseApplication.getDefaultContext().apiService.getPoints(token)

                .enqueue(object : ServiceCallback<GetPoints>() {

                    override fun onFail(error: ServiceError?) {
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog(error!!.message)
                    }


                    override fun onSuccess(response: GetPoints?) {
                        try {
                            if (response!!.success) {
                                sessionManager.userData!!.points = response.data.availablePoints
                                // roundToInt rounds to the nearest integer with halves going up,
                                // so 12.5 becomes 13 and 12.4 becomes 12. A NaN throws, and the
                                // catch below handles it.
                                points=response.data.availablePoints.roundToInt()
                                Log.e("subscriber_plan", "points available$points")

                            }


                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            progressDialogUtil.hideProgressDialog()
                        }

                    }
                })

        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }
    }

    /**
     * Public step after a plan is chosen. It records the subscription with the given
     * paymentTokenId and the plan fields set by selectedPlanUpdate, then on success deducts the
     * plan price as points. A failed request only hides the progress dialog.
     */
    fun afterKSeriesPlanSubscribe(paymentTokenId:String) {
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val token: String = strTokenPrefix + sessionManager.guestData?.token
        var token1: String?
        if (sessionManager.userData != null) {
            token1 = strTokenPrefix + sessionManager.userData!!.token
        } else {
            token1 = token
        }
        // Formatted in the device's time zone, unlike the GMT timestamps built in addComment.
        val date = Date()
        val subscriptionDate =
            DateFormat.format("yyyy-MM-dd HH:mm:ss", date.time).toString()

        // The !! holds because getUniqueDeviceId returns either the id or an empty string.
        val deviceId: String = getUniqueDeviceId(requireContext())!!
        val deviceName = "android"
        val params: HashMap<String, String> = HashMap()
        params["paymentTokenId"] = paymentTokenId
        params["isActive"] = "1"
        // Example: planPrice "99" and planDays "30" give "subscribe k series plan 99 for 30".
        params["paymentDetails"] = "subscribe k series plan $planPrice for $planDays"
        params["createdBy"] = name
        params["suscribedDate"] = subscriptionDate
        params["deviceId"] = deviceId
        params["deviceName"] = deviceName
        params["kSeriesMasterId"] = seriesid
        params["suscribeUserId"] = userId
        params["seriesValidityId"] = validityId
        BaseApplication.getDefaultContext().apiService.kSeriesSubscription(
            token1,
            "application/json",
            params
        ).enqueue(object : ServiceCallback<CommonResponse>() {
            override fun onFail(error: ServiceError?) {
                progressDialogUtil.hideProgressDialog()
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: CommonResponse?) {
                try
                {
                    if (response!!.success!!) {
                        // planPrice.toInt() throws NumberFormatException for text that is not a
                        // whole number, such as "" or "9.5". The catch then skips deductPoints,
                        // and no result dialog appears.
                        Log.e("subscriber_plan", "planPrice ${planPrice.toInt()}" )

                        deductPoints(planPrice)

                    }else {
                        showFailDialog()
                    }
                }
                catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * A null from the platform fails the non-null String declaration with an exception. That
     * exception is caught, so callers get "" rather than null.
     */
    private fun getUniqueDeviceId(mContext: Context): String? {
        return try {
            val deviceIdFCM: String =
                Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
            deviceIdFCM
        } catch (ex: java.lang.Exception) {
            ""
        }
    }

    /**
     * Full-screen result dialog. Both actions dismiss it and navigate: the cross goes to
     * navigation_k_series and the text to navigation_my_k_series. The view with id tvPoint is
     * hidden, and the one with id tvPointText gets the success message.
     */
    fun showSuccessDialog() {
        val dialog = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_success_screen)
        val imgCross: ImageView = dialog.findViewById(R.id.iv_cross_success)
        val tvMySubscriptions: TextView = dialog.findViewById(R.id.tvmyPackages)
        val tvPointsText: TextView = dialog.findViewById(R.id.tvPoint)
        val tvPoints: TextView = dialog.findViewById(R.id.tvPointText)
        tvPointsText.visibility = View.GONE
        tvPoints.text="You have subscribed successfully"
        tvMySubscriptions.text="Go to My Subscriptions"
        imgCross.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            navController.navigate(R.id.navigation_k_series, bundle)

        }
        tvMySubscriptions.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            navController.navigate(R.id.navigation_my_k_series, bundle)
        }
        dialog.show()

    }
    /**
     * Both the cross and the retry text only dismiss the dialog; nothing is retried from here.
     */
    fun showFailDialog() {
        val dialog = Dialog(requireContext(), R.style.AppTheme_NoActionBar)
        dialog.setContentView(R.layout.payment_fail_screen)
        val imgCross: ImageView = dialog.findViewById(R.id.iv_cross_success)
        val buyPoints: TextView = dialog.findViewById(R.id.tvRetry)

        imgCross.setOnClickListener {
            dialog.dismiss()


        }
        buyPoints.setOnClickListener {
            dialog.dismiss()

        }
        dialog.show()

    }



    /**
     * Sends the series id and the plan price as points to deduct, using only the logged-in user's
     * token. The body is parsed as JSON: a "success" of true shows the success dialog, while any
     * other value, a missing key or an unparsable body shows the fail dialog.
     */
    private fun deductPoints(pricePlan:String) {
        if (utils.isNetworkStatusAvialable(requireActivity())) {
            // userData!! throws for a guest. This runs inside the subscription callback's try, so
            // that exception is caught there and no result dialog appears.
            val token: String = strTokenPrefix + sessionManager.userData!!.token
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

            val obj = JsonObject()
            obj.addProperty("gyaanseriesId", seriesid)
            // The price is sent as a string property, exactly as stored in planPrice.
            obj.addProperty("seriesPoint", pricePlan)

            Log.e("body", "" + obj.toString())
            BaseApplication.getDefaultContext().apiService.deductGyaanPoints(token, obj)
                .enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()

                        dialogUtil.showDialog(error.message)
                        Log.e("subscriber_plan", "error code: ${error.statusCode} error message: ${error.message}")
                    }

                    override fun onSuccess(response: ResponseBody) {
                        try {
                            val jsonobtain = JSONObject(response.string())
                            // JSONObject.getString coerces a boolean true to "true", so either a
                            // JSON boolean or the string passes this check.
                            if (jsonobtain.getString("success") == "true") {
                                Log.e("subscriber_plan", "total_points" +points)
                                Log.e("subscriber_plan", "priceplan" +pricePlan)
                                Log.e("subscriber_plan", "total_points after deduction" +points)
                                showSuccessDialog()
                            } else {
                                showFailDialog()

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            showFailDialog()

                        } finally {
                            progressDialogUtil.hideProgressDialog()
                        }

                    }

                })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }

    }

    /**
     * Sends a like for the series and updates the heart and count only when the server reports
     * success. A false success resets the heart to unliked, and a transport failure is only
     * logged.
     */
    private fun addLike() {
        val celebrityId = seriesid
        val token: String = strTokenPrefix + sessionManager.guestData?.token
        var token1: String
        if (sessionManager.userData != null) {
            token1 = strTokenPrefix + sessionManager.userData!!.token
        } else {
            token1 = token
        }

        // This first call object is built only to log its request; request() does not send it. The
        // second, separate call is the one enqueued.
        val request = BaseApplication.getDefaultContext().apiService.addLikeGyaanSeries(token1, celebrityId,"tallent","celebrity").request()
        Log.e("Request", "request: $request")
        BaseApplication.getDefaultContext().apiService.addLikeGyaanSeries(token1, celebrityId,"tallent","celebrity")
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onFail(error: ServiceError?) {
                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }

                override fun onSuccess(response: CommonResponse?) {
                    if (response!!.success!!) {
                        iv_Like.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love))
                        isTalentLiked = true
                        // Example: likeCount 5 shows 6 and then stores 6, so the text and the
                        // field stay equal.
                        tvlike.text=(likeCount+1).toString()
                        likeCount+=1

                    } else {
                        Log.d("RESPONSE_ADD_COMMENT", "Failed")
                        iv_Like.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love_white))
                        isTalentLiked = false
                    }
                }
            })
    }

    /**
     * Mirror of addLike. On success the heart turns white and the count drops by one, for example
     * from 6 to 5; an unsuccessful response restores the liked heart.
     */
    private fun addDisLike() {
        val celebrityId = seriesid
        val token: String = strTokenPrefix + sessionManager.guestData?.token
        var token1: String?
        if (sessionManager.userData != null) {
            token1 = strTokenPrefix + sessionManager.userData!!.token
        } else {
            token1 = token
        }

        BaseApplication.getDefaultContext().apiService.addDisLikeGyaanSeries(token1, celebrityId,"tallent","celebrity")
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onFail(error: ServiceError?) {

                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }

                override fun onSuccess(response: CommonResponse?) {


                    if (response!!.success!!) {
                        iv_Like.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love_white))
                        isTalentLiked = false
                        tvlike.text=(likeCount-1).toString()
                        likeCount-=1

                    } else {
                        iv_Like.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love))
                        isTalentLiked = true
                    }


                }


            })

    }

    /**
     * Reports one share for videoId, which sendUrl passes as the series id, and only logs the
     * result. The try covers building and enqueuing the request, not the callbacks.
     */
    fun updateVideoShareCount(videoId: String) {
        try {
            val token: String = strTokenPrefix + sessionManager.guestData?.token
            var token1: String
            if (sessionManager.userData != null) {
                token1 = strTokenPrefix + sessionManager.userData!!.token
            }else {
                token1 = token
            }
            BaseApplication.getDefaultContext().apiService.updateTalentShareCount(token1, videoId)
                .enqueue(object : ServiceCallback<AddNewSupportResponse?>() {
                    override fun onFail(error: ServiceError?) {
                        Log.e("VideosAdapter", "error: " + error!!.message)
                    }

                    override fun onSuccess(response: AddNewSupportResponse?) {
                        Log.e("VideosAdapter", "response: " + response!!.message)
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the series comments without any token, with challengeBy taken from createdBy. On
     * success it opens the comment sheet; otherwise it shows the server message.
     */
    private fun getComment() {
        val params: MutableMap<String, String> = HashMap()
        params["type"] = "Talent"
        params["challengeBy"] = challengeBy
        params["id"] = seriesid

        val request =
            BaseApplication.getDefaultContext().apiService.getComments(params)
                .request()
        Log.e("VideoAdapter", "request: $request")
        BaseApplication.getDefaultContext().apiService.getComments(params)
            .enqueue(object : ServiceCallback<GetComments>() {
                override fun onFail(error: ServiceError?) {
                    // context?.let skips the toast when the fragment is detached, unlike
                    // onSuccess, which uses requireActivity.
                    context?.let { Toast.makeText(it, error!!.message, Toast.LENGTH_SHORT).show() }
                }

                @RequiresApi(Build.VERSION_CODES.N)
                override fun onSuccess(response: GetComments?) {
                    Log.e("VideoAdapter", "response: $response")
                    if (response!!.success) {
                        openCommentDialog(response)
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            response.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Fills a freshly inflated comment view into the shared bottom sheet. The label uses the
     * plural only above one: 0 gives "0 Comment", 1 gives "1 Comment" and 2 gives "2 Comments".
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun openCommentDialog(response: GetComments) {
        val inflater = LayoutInflater.from(activity!!)
        @SuppressLint("InflateParams") val view: View =
            inflater.inflate(R.layout.dialog_comment, null)
        val rcvComments = view.findViewById<RecyclerView>(R.id.rcvComment)
        val progressBar = view.findViewById<ProgressBar>(R.id.pb_rcv)
        val tvCommentCount = view.findViewById<TextView>(R.id.tvCommentCount)
        val editTextComment = view.findViewById<EditText>(R.id.edtComment)
        val hideInputLay = view.findViewById<LinearLayout>(R.id.hideInputLay)
        val imgCross = view.findViewById<ImageView>(R.id.ivCancelCommentDialog)
        val sendButton = view.findViewById<ImageView>(R.id.sendCommentButton)
        imgCross.setOnClickListener { dialog1.dismiss() }
        if (response.data.size > 1) {
            tvCommentCount.text = response.data.size.toString() + " Comments"
        } else {
            tvCommentCount.text = response.data.size.toString() + " Comment"
        }
        rcvComments.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        // The cast reuses the response's list instead of copying it, so the adapter and the
        // comments field share that one list.
        comments = response.data as ArrayList<Data2>
        Log.e("challengeDetail", "comments$comments")
        commentAdapter = CommentAdapter(activity!!, comments)
        rcvComments.adapter = commentAdapter
        progressBar.visibility = View.GONE
        // The count passed to addComment is response.data.size read at each tap. The input is
        // cleared right after the request is queued, not after it succeeds.
        sendButton.setOnClickListener {
            if (editTextComment.text.toString().isBlank()) {
                Toast.makeText(requireActivity(), "Please enter comment", Toast.LENGTH_SHORT)
                    .show()
            } else {
                addComment(
                    editTextComment.text.toString(),
                    tvCommentCount,
                    response.data.size
                )
                editTextComment.text.clear()
            }
        }
        dialog1.setContentView(view)
        dialog1.show()
    }

    /**
     * Posts the comment. On success it sets the count label to commentcount plus one and appends a
     * locally built entry to the adapter instead of reloading. Example: 3 existing comments give
     * "4 Comments", and 0 give "1 Comment".
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun addComment(edtComment: String, tvCount: TextView, commentcount: Int) {
        val params: MutableMap<String, String> = HashMap()
        val commentCount = commentcount + 1
        params["type"] = "Talent"
        params["challengeBy"] = challengeBy
        params["id"] = seriesid
        params["comment"] = edtComment
        val token: String = strTokenPrefix + sessionManager.guestData?.token
        var token1: String?
        if (sessionManager.userData != null) {
            token1 = strTokenPrefix + sessionManager.userData!!.token
        }
        else {
            token1 = token
        }
        // Builds a separate call only to log its request; the call enqueued below is a new one
        // with the same arguments.
        Log.e("VideoAdapter",
            "Request: " + BaseApplication.getDefaultContext().apiService.addComment(
                token1,
                params).request())
        BaseApplication.getDefaultContext().apiService.addComment(token1, params)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onFail(error: ServiceError?) {
                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }

                override fun onSuccess(response: ResponseBody?) {
                    val jsonobtain = JSONObject(response!!.string())
                    // Formats the current time in GMT, with milliseconds fixed as .000 and a
                    // literal Z; the same text serves as the new entry's timestamps.
                    val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.getDefault())
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
                    val currentDate = simpleDateFormat.format(Date())
                    Log.d("CURRENT_DATE", currentDate)
                    if (jsonobtain.getString("success") == "true") {
                        if (commentCount > 1) {
                            tvCount.text =
                                commentCount.toString() + " Comments"
                        } else {
                            tvCount.text =
                                commentCount.toString() + " Comment"
                        }
                        // A guest gets the name "Guest" and an empty profile URL. A user's values
                        // go through toString, so a null field shows as "null".
                        var profileUrl = ""
                        var userName = ""
                        if (sessionManager.userData != null) {
                            profileUrl =
                                sessionManager.userData!!.profile_url.toString()
                            userName = sessionManager.userData!!.username.toString()
                        } else {
                            userName = "Guest"
                        }
                        // Only the timestamp, profile URL and user name come from live values. The
                        // remaining positional arguments are fixed literals and zeros, in the
                        // order User2's constructor takes them.
                        val user2 = User2(
                            0,
                            0,
                            "val country: String",
                            currentDate,
                            "val customerId: Any",
                            "val email: String",
                            "val expTime: Any",
                            "val field_of_experties: String",
                            0,
                            "val isVerified: String",
                            true,
                            "val otpSentTime: Any",
                            "val phone: String",
                            0,
                            0,
                            profileUrl,
                            "val rank: String",
                            "val registerType: String",
                            "val role: String",
                            "val socialId: Any",
                            "val social_media: String",
                            "val starValue: String",
                            "val token: Any",
                            "val updatedAt: String",
                            userName
                        )
                        // The entry uses currentDate for both timestamps and zeros for its numeric
                        // fields, with the typed text as its comment.
                        val comments = Data2(
                            0,
                            edtComment,
                            currentDate,
                            currentDate,
                            "",
                            0,
                            0,
                            user2
                        )
                        commentAdapter.add(comments)
                    } else {
                        Toast.makeText(requireActivity(),
                            jsonobtain.getString("message"),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
}
