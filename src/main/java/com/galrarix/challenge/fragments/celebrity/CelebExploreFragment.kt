/*
 * Shows one explore video in a fragment. It reads the video's id, play URL, name and thumbnail
 * from the arguments, builds a paused ExoPlayer for the URL, and reports a view to the server once
 * the view is created. It then wires up the back, share, report and comment controls; the comment
 * button fetches the comment list and shows it in a bottom sheet, from which new comments are
 * posted and appended to the list locally. The id and challengeBy values set in initData feed
 * every request, so initData must run before setClick and addViewCount. The player is paused in
 * onPause or onStop depending on API level and released in onDestroy.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.CommentAdapter
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.GetComments
import com.galrarix.challenge.model.User2
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class CelebExploreFragment : BaseFragment() {
    /**
     * Video id from the arguments. It is sent as "id" with the view count, the comment fetch and
     * the comment post, put into the share text and passed to the report screen.
     */
    lateinit var id:String
    /**
     * Play URL from the arguments, parsed into the player's single media item.
     */
    lateinit var videoUrl:String
    lateinit var VideoDuration:String
    lateinit var viewCount:String
    lateinit var name:String
    lateinit var videoThumb:String
    lateinit var shareCount:String
    lateinit var FROM:String
    var page = 0
    var limit = 20
    var view = true

    private var userName:String?=null
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private lateinit var comments: ArrayList<Data2>
    lateinit var commentAdapter: CommentAdapter
    /**
     * Username sent as "challengeBy" with comment requests. A celebrity session's name wins over a
     * user session's, and the value stays empty when neither is present.
     */
    var challengeBy="";

    /**
     * One bottom sheet shared by every opening of the comment list; openCommentDialog replaces its
     * content each time, and the close icon dismisses it.
     */
    lateinit var dialog: BottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_celeb_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initData fills id and challengeBy, which the click handlers and the
        // view-count request read.
        initData()
        setClick()
        addViewCount()

    }

    private fun initData() {
        dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)

        // getString returns null for a missing key, and Kotlin's toString on null yields the text
        // "null", so a missing argument becomes that text rather than failing here; arguments
        // itself must be present or !! throws.
        id = arguments!!.getString("id").toString()
        videoUrl = arguments!!.getString("play_url").toString()
        // The name argument goes straight into the heading text view and is not stored.
        requireView().findViewById<TextView>(R.id.tvHash1).text=arguments!!.getString("name").toString()
        videoThumb = arguments!!.getString("thumb").toString()

        if (sessionManager.celebData!=null){
            challengeBy =sessionManager.celebData!!.username.toString()
        }else if (sessionManager.userData!=null){
            challengeBy =sessionManager.userData!!.username.toString()
        }


        // Without a network this returns before the report button is configured and before the
        // player is built, so simpleExoPlayer stays uninitialised; onViewCreated still goes on to
        // call setClick and addViewCount.
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // The report button is hidden for a celebrity login and shown for anyone else.
        if (sessionManager!!.celebLogin){
            requireView().findViewById<Button>(R.id.reportButton).visibility=View.GONE

        }else{
            requireView().findViewById<Button>(R.id.reportButton).visibility=View.VISIBLE

        }

        initializePlayer()

    }

    private fun setClick() {

        // The back arrow defers to the activity's own back handling.
        requireView().findViewById<ImageView>(R.id.imgBackButton).setOnClickListener { v ->
            activity?.onBackPressed()
        }

        // Shares a plain-text link built from the video id through the system chooser; any
        // exception while starting it is caught and ignored.
        requireView().findViewById<LinearLayout>(R.id.shreBctn).setOnClickListener { v ->
            try {
                Log.e("1","called")

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://www.clipshare.example/c/$id"
                )
                requireActivity().startActivity(
                    Intent.createChooser(
                        sendIntent,
                        "Share via"
                    )
                )
            } catch (e: Exception) {
            }

        }
        requireView().findViewById<Button>(R.id.reportButton).setOnClickListener { v ->
            showAlertDialogButtonClicked()
        }


        // Comments are fetched from the server on each tap rather than cached, so every opening
        // shows fresh data.
        requireView().findViewById<ImageView>(R.id.ivComment).setOnClickListener { v ->
            getComment()
        }
    }

    private fun initializePlayer() {
        // A recreated view calls this again on the same fragment, so the previous player is
        // released before a new one replaces it.
        if (::simpleExoPlayer.isInitialized) simpleExoPlayer.release()
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        val videoSource = MediaItem.fromUri(Uri.parse(videoUrl))
        simpleExoPlayer.setMediaItem(videoSource)
        // Playback waits for the user to press play; prepare still starts loading the media.
        simpleExoPlayer.playWhenReady = false
        simpleExoPlayer.prepare()
        // Binding the player to the PlayerView gives it a surface and the view's playback
        // controls; requestFocus lets the view receive key events.
        requireView().findViewById<PlayerView>(R.id.playerView).player = simpleExoPlayer
        requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()

        // Keeps the detail panel and the keep-screen-on flag in step with playback. Only when play
        // is requested and the player is ready is the panel hidden and the screen held on; paused,
        // buffering, idle and ended states all show the panel and clear the flag. Window calls are
        // wrapped so that failures are ignored.
        simpleExoPlayer.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // media actually playing
                    requireView().findViewById<LinearLayout>(R.id.linDetail1).visibility =
                        View.GONE
                    try {
                        activity?.window?.addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        )
                    } catch (e: Exception) {
                    }
                } else if (playWhenReady) {
                    try {
                        activity?.window?.clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        )
                    } catch (e: Exception) {
                    }
                    requireView().findViewById<LinearLayout>(R.id.linDetail1).visibility =
                        View.VISIBLE
                } else {
                    try {
                        activity?.window?.clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        )
                    } catch (e: Exception) {
                    }
                    requireView().findViewById<LinearLayout>(R.id.linDetail1).visibility =
                        View.VISIBLE
                }
            }
        })
    }

    /**
     * Reports one view of this video by posting its id. The reply body is read only to log it, and
     * a failure is ignored, so the screen never depends on the count succeeding.
     */
    private fun addViewCount() {
            view = false
            val map = HashMap<String, String>()
            map["id"] = id
            BaseApplication.getDefaultContext().getApiService()
                .addCount(map).enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody) {
                        try {
                            try {
                                val resp = response.string()
                                Log.d("ADD_VIEW", resp)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                            }
                        } catch (e: Throwable) {
                            throw e
                        } finally {
                        }
                    }

                    override fun onFail(error: ServiceError) {

                    }
                })

    }

    private fun releasePlayer() {
        // The guard covers the case where initData returned early for lack of network and no
        // player was ever built.
        if (::simpleExoPlayer.isInitialized) simpleExoPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // On API 23 and below the fragment stops being visible at onPause, so playback is paused
        // there. From API 24 the activity may stay visible in multi-window while paused, so onStop
        // handles it instead; exactly one of the two hooks acts on a given device.
        if (Util.SDK_INT <= 23 && ::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.playWhenReady=false
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23 && ::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.playWhenReady=false
        }
    }

    /**
     * The last player is released when the fragment is destroyed; an earlier one is released when
     * a recreated view builds a new player.
     */
    override fun onDestroy() {
        super.onDestroy()

        releasePlayer()
    }


    /**
     * Opens a report popup with the block option hidden. Choosing report closes the popup and
     * navigates to the report screen with this video's id and the fixed type "Talent".
     */
    fun showAlertDialogButtonClicked() {
        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.custom_popup_report, null)
        builder.setView(dialogLayout)
        val dialog = builder.create()

        val reportClick=dialogLayout.findViewById<LinearLayout>(R.id.reportClick)
        val blockClick=dialogLayout.findViewById<LinearLayout>(R.id.blockClick)
        blockClick.visibility=View.GONE
        reportClick.setOnClickListener { view->
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("videoId", id)
            bundle.putString("videoType", "Talent")
            navController!!.navigate(R.id.nav_report_video_frag, bundle)
        }

        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
    }

    /**
     * Fetches comments for this video with type "Explore" and the session's challengeBy name. A
     * successful reply opens the sheet; otherwise the server message or error is toasted.
     */
    private fun getComment() {
        val map = HashMap<String, String>()
        map["type"] = "Explore"
        map["challengeBy"] = challengeBy
        map["id"] = id

        // This call object is only asked for its request so it can be logged; a separate call is
        // built and enqueued below.
        val request = BaseApplication.getDefaultContext().getApiService().getComments(map).request()
        Log.e("VideoAdapter", "request: $request")

        BaseApplication.getDefaultContext().getApiService().getComments(map)
            .enqueue(object : ServiceCallback<GetComments>() {
                override fun onSuccess(response: GetComments) {
                    // The reply can arrive after the fragment is detached, when requireActivity
                    // would throw, so it is dropped then.
                    if (!isAdded) return
                    Log.e("VideoAdapter", "response: $response")
                    if (response.success) {
                        openCommentDialog(response)
                    } else {
                        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onFail(error: ServiceError) {
                    if (!isAdded) return
                    Toast.makeText(requireActivity(), error.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Fills the shared bottom sheet from a fetched comment list and wires its send button to
     * addComment.
     */
    private fun openCommentDialog(response: GetComments) {
        val inflater = LayoutInflater.from(activity!!)
        val dialogView: View = inflater.inflate(R.layout.dialog_comment, null)
        val rvComment = dialogView.findViewById<RecyclerView>(R.id.rcvComment)
        val pbComment = dialogView.findViewById<ProgressBar>(R.id.pbComment)
        val txtCommentCount = dialogView.findViewById<TextView>(R.id.txtCommentCount)
        val edtComment = dialogView.findViewById<EditText>(R.id.edtComment)
        val ivSend = dialogView.findViewById<ImageView>(R.id.sendCommentButton)
        val hideInputLay = dialogView.findViewById<LinearLayout>(R.id.hideInputLay)
        val ivcross = dialogView.findViewById<ImageView>(R.id.ivcross)

        ivcross.setOnClickListener {
            dialog.dismiss()
        }

        // The label is singular for counts of 0 or 1: 5 comments read "5 Comments", 1 reads "1
        // Comment" and 0 reads "0 Comment".
        if (response.data.size > 1) {
            txtCommentCount.text = response.data.size.toString() + " Comments"
        } else {
            txtCommentCount.text = response.data.size.toString() + " Comment"
        }

        rvComment.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false))
        // The cast requires the response list to be an ArrayList at runtime, or it throws
        // ClassCastException; the same list is handed to the adapter.
        comments = response.data as ArrayList<Data2>
        Log.e("challengeDetail", "comments" + comments)
        commentAdapter = CommentAdapter(activity!!, comments)
        rvComment.setAdapter(commentAdapter)

        pbComment.setVisibility(View.GONE)

        ivSend.setOnClickListener {
            // Blank or whitespace-only input is rejected with a toast, and nothing is sent.
            if (edtComment.text.toString().isBlank()) {
                Toast.makeText(
                    requireActivity(),
                    "Please enter comment",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The count passed is the size of the fetched list when the button is clicked. The
                // field is cleared as soon as the post is enqueued, before the server replies.
                addComment(
                    edtComment.text.toString(),
                    txtCommentCount,
                    response.data.size
                )
                edtComment.text.clear()
            }
        }

        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * Posts a comment with an auth token. On success it updates the count label and appends a
     * locally built comment to the adapter instead of fetching the list again.
     */
    private fun addComment(edtComment: String, tvCount: TextView, commentcount: Int) {

        val map = HashMap<String, String>()
        // Example: with 3 comments in the sheet, commentcount is 3, and the label reads "4
        // Comments" after a successful post.
        val commentCount = commentcount + 1
        map["type"] = "Explore"
        map["challengeBy"] = challengeBy
        map["id"] = id
        map["comment"] = edtComment

        var token = strTokenPrefix + sessionManager!!.guestData?.token
        // A user token takes precedence, then a celebrity token; with neither, the guest token is
        // kept.
        if (sessionManager!!.userData != null) {
            token = strTokenPrefix + sessionManager!!.userData!!.token
        } else if (sessionManager!!.celebData != null) {
            token = strTokenPrefix + sessionManager!!.celebData!!.token
        }
        // Built only for logging, as in getComment; the enqueued call is a separate one.
        val request = BaseApplication.getDefaultContext().getApiService()
            .addComment(token, map).request()
        Log.e("VideoAdapter", "Request: $request")

        BaseApplication.getDefaultContext().getApiService().addComment(token, map)
            .enqueue(object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody) {
                    try {
                        val resp = response.string()
                        val jsonObject = JSONObject(resp)

                        // Formats the current time in GMT with a literal ".000" and 'Z', so
                        // milliseconds are always written as zero. This string serves as the new
                        // comment's timestamps.
                        val simpleDateFormat = SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.000'Z'",
                            Locale.getDefault()
                        )
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"))
                        val currentDate = simpleDateFormat.format(Date())
                        Log.d("CURRENT_DATE", currentDate)

                        // getString yields "true" for a JSON boolean true as well as for the
                        // string, so either form passes this check.
                        if (jsonObject.getString("success") == "true") {
                            if (commentCount > 1) {
                                tvCount.setText("$commentCount Comments")
                            } else {
                                tvCount.setText("$commentCount Comment")
                            }

                            var name = ""
                            var image = ""
                            // With no user session the author is shown as "Guest"; otherwise it is
                            // the user's username. The image stays empty in both cases.
                            name = when {
                                sessionManager.userData == null -> {
                                    "Guest"
                                }
                                sessionManager.userData != null -> {
                                    sessionManager.userData!!.username.toString()
                                }
                                else -> {
                                    if (sessionManager.celebData != null) {
                                        image = sessionManager.celebData!!.profile_url.toString()
                                        sessionManager.celebData!!.username.toString()
                                    } else {
                                        ""
                                    }
                                }
                            }

                            val user0 = User2(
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
                                image,
                                "val rank: String",
                                "val registerType: String",
                                "val role: String",
                                "val socialId: Any",
                                "val social_media: String",
                                "val starValue: String",
                                "val token: Any",
                                "val updatedAt: String",
                                name
                            )

                            // The new comment carries the posted text and the current time in both
                            // date positions. Appending it through the adapter makes it appear
                            // without another fetch.
                            val data = Data2(0, edtComment, currentDate, currentDate, "", 0, 0, user0)
                            commentAdapter.add(data)

                        } else {
                            // A reply without success shows the server's message as a toast; the
                            // label and list stay unchanged.
                            Toast.makeText(
                                requireActivity(),
                                jsonObject.getString("message"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Throwable) {
                        throw e
                    } finally {
                    }
                }

                override fun onFail(error: ServiceError) {
                    // A failed post only logs the error. The label and list are left unchanged,
                    // and the typed text has already been cleared.
                    Log.d("RESPONSE_ADD_COMMENT", error.message)
                }
            })
    }

}
