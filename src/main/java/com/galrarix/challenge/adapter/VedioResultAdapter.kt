/*
 * Shows a vertical list of challenge videos, one row per PerformerChallengesItem, with a video
 * player plus like, comment, view and share controls. Binding a row loads its clip, starts
 * playback only on the first row, and reports a view to the server: signed-in users go through
 * addViewCount with their token, and guests go through addCount. Likes and new comments change the
 * item objects in the shared list first and then send a request, so the list is the adapter's only
 * source of counts and flags. Tapping comment loads the comments, then fills the single shared
 * BottomSheetDialog and replaces the adapter and comments fields. The login callbacks navigate
 * through the NavController found at construction, so the activity must already host
 * nav_host_fragment.
 */
package com.galrarix.challenge.adapter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.LoginDialogNew
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.GetComments
import com.galrarix.challenge.model.PerformerChallengesItem
import com.galrarix.challenge.model.User2
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * strTokenPrefix is put in front of the session token for every authenticated call, and
 * performerChallengesItem is changed in place by the like and comment handlers.
 */
class VedioResultAdapter(
    private val strTokenPrefix: String,
    val requireActivity: FragmentActivity,
    val sessionManager: SessionManager,
    private val performerChallengesItem: List<PerformerChallengesItem>

) :
    RecyclerView.Adapter<VedioResultAdapter.VideoViewHolder>(), LoginDialogNew.ClickListeners {
    /**
     * Found once in init and used only by the login dialog callbacks; openCommentDialog looks up
     * its own controller each time.
     */
    lateinit var navController: NavController

    init {
        // getItemId returns the position, so each row's ID is simply its index in the list.
        setHasStableIds(true)
        // Navigation.findNavController throws IllegalStateException if the activity's view tree
        // has no nav_host_fragment with a controller, so the adapter must be built after the
        // navigation host exists.
        navController = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
    }


    /**
     * Each holder looks up its child views once in its initializers, so binding only updates them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.vedio_view_adapter,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = performerChallengesItem.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * One sheet is shared by every row; each openCommentDialog call swaps in a newly inflated
     * content view rather than creating a new dialog.
     */
    var dialog: BottomSheetDialog =
        BottomSheetDialog(requireActivity, R.style.AppBottomSheetDialogTheme)

    /**
     * Assigned in openCommentDialog and later read by addComment's success callback; a comment can
     * only be sent from an open sheet, so it is assigned by then.
     */
    lateinit var adapter: CommentAdapter
    /**
     * Holds the comment list from the most recent successful getComments response.
     */
    private var comments: ArrayList<Data2>? = null


    /**
     * Every bind fires a view request, so a row that scrolls out and back sends another one. The
     * click lambdas capture the position passed to this bind.
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.setVideoData(performerChallengesItem.get(position), position)
        // The !! on user throws a NullPointerException for an item without a user.
        holder.tvPerformerName.text = " By " + performerChallengesItem?.get(position)!!.user!!.username
        holder.btnComment.setOnClickListener {

            // callOnClick runs playPause's listener, which pauses the clip and switches its icon
            // to play, so the video stops before the sheet opens.
            if (holder.mVideoView.isPlaying) {
                holder.playPause.callOnClick()
            }
            // The holder is passed along so that a later addComment can update this row's counter
            // and icon.
            getComment(position, holder)

        }
        // A signed-in user is reported with a token through addViewCount; a guest sends the same
        // two fields to addCount with no token.
        if (sessionManager.userData != null) {
            addViewCount(position)
        } else {
            val paramsPost: MutableMap<String, String> = HashMap()
            paramsPost["challengeBy"] = performerChallengesItem?.get(position)!!.challengeBy.toString()
            paramsPost["id"] =performerChallengesItem?.get(position)!!.id.toString()

            BaseApplication.getDefaultContext().getApiService().addCount(paramsPost)
                .enqueue(object : ServiceCallback<ResponseBody?>() {
                    override fun onSuccess(response: ResponseBody?) {
                        try {
                            // string() reads the whole body; any read error is caught and printed.
                            Log.d("ADD_VIEW",response!!.string())
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    override fun onFail(error: ServiceError?) {

                    }
                })
        }
        // The filled icon marks an item the viewer has commented on; a null isCommented throws
        // here because of !!.
        if (performerChallengesItem?.get(position)!!.isCommented!!) {
            holder.btnComment.setImageDrawable(requireActivity.getDrawable(R.drawable.round_msg))
        } else {
            holder.btnComment.setImageDrawable(requireActivity.getDrawable(R.drawable.round_msg_white))

        }
        // Same pattern for isViewed: filled icon when true, and a null value throws.
        if (performerChallengesItem?.get(position)!!.isViewed!!) {
            holder.btnView.setImageDrawable(requireActivity.getDrawable(R.drawable.round_view))

        } else {
            holder.btnView.setImageDrawable(requireActivity.getDrawable(R.drawable.round_view_white))

        }

        // Comparing with == true treats a null isLiked as not liked.
        if (performerChallengesItem.get(position).isLiked == true) {
            holder.btnLike.setImageDrawable(requireActivity.getDrawable(R.drawable.round_like))
        } else {
            holder.btnLike.setImageDrawable(requireActivity.getDrawable(R.drawable.round_like_white))
        }
        // The like toggle changes the model and the icon before the request goes out, and neither
        // callback of addLike or addDisLike touches the model. Example: likes 5 with isLiked true
        // becomes isLiked false and "4", then addDisLike runs.
        holder.btnLike.setOnClickListener {
            Log.e("Like", performerChallengesItem?.get(position)!!.likes.toString())

            if (performerChallengesItem?.get(position)!!.isLiked!!) {
                performerChallengesItem?.get(position)!!.isLiked = false
                holder.btnLike.setImageDrawable(requireActivity.getDrawable(R.drawable.round_like_white))
                performerChallengesItem?.get(position)!!.likes =
                    performerChallengesItem?.get(position)!!.likes!! - 1
                holder.txtLikeCount.text = "" + performerChallengesItem?.get(position)!!.likes
                addDisLike(position)
            } else {
                performerChallengesItem?.get(position)!!.isLiked = true
                holder.btnLike.setImageDrawable(requireActivity.getDrawable(R.drawable.round_like))
                performerChallengesItem?.get(position)!!.likes =
                    performerChallengesItem?.get(position)!!.likes!! + 1
                holder.txtLikeCount.text = "" + performerChallengesItem?.get(position)!!.likes
                addLike(position)
            }

        }



       // Pauses the clip the same way as the comment button, then opens the system chooser with a
       // fixed text that does not depend on the row.
       holder.iv_share.setOnClickListener {

           if (holder.mVideoView.isPlaying) {
               holder.playPause.callOnClick()
           }
           try {
               val shareIntent = Intent(Intent.ACTION_SEND)
               shareIntent.type = "text/plain"
               shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
               val shareMessage = "https://www.share-link.example/w/"
               shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
               requireActivity.startActivity(Intent.createChooser(shareIntent, "Share via"))
           } catch (e: Exception) {
               
           }

        }
    }


    /**
     * Login dialog callback: email sign-in goes to the login destination.
     */
    override fun emailClicked() {
        navController.navigate(R.id.navigation_login)
    }

    override fun faceBookClicked() {

    }

    override fun googleClick() {

    }

    /**
     * Phone login is opened with empty id and videoUrl arguments.
     */
    override fun phoneClicked() {
        val args = Bundle()
        args.putString("id", "")
        args.putString("videoUrl", "")
        navController.navigate(R.id.navigation_mobile_login, args)

    }

    override fun termsClicked() {
        navController.navigate(R.id.navigation_user_terms)
    }

    /**
     * Inner class, so its listeners can reach requireActivity; the init block sets up the tap
     * listeners once per holder, not on each bind.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mVideoView =
            itemView.findViewById<View>(R.id.videoViewResultList) as VideoView
        var tvPerformerName =
            itemView.findViewById<View>(R.id.tvPerformerName) as TextView
        var mProgressBar =
            itemView.findViewById<View>(R.id.progressBarResultList) as ProgressBar
        var btnLike =
            itemView.findViewById<View>(R.id.btnLikeResultDetail) as ImageView
        var btnComment =
            itemView.findViewById<View>(R.id.btnCommentResultDetail) as ImageView
        var btnView =
            itemView.findViewById<View>(R.id.btnViewResultDetail) as ImageView
        var iv_share =
            itemView.findViewById<View>(R.id.iv_share) as ImageView
        var txtLikeCount =
            itemView.findViewById<View>(R.id.txtLikeCountResultDetail) as TextView
        var txtViewCount =
            itemView.findViewById<View>(R.id.txtViewCountResultDetail) as TextView
        var tvCommentCount =
            itemView.findViewById<View>(R.id.tvCommentCountResultDetail) as TextView
        var playPause =
            itemView.findViewById<View>(R.id.playCliCKedResultList) as ImageView



        /**
         * Sets up playback listeners, pauses rows other than the first, and then loads the clip
         * and counters. Because a holder is reused, every listener is set again on each bind.
         */
        fun setVideoData(challengePerformer: PerformerChallengesItem, position: Int) {
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener.
            this.mVideoView.setOnErrorListener { _, _, _ ->
                Log.d("video", "setOnErrorListener ")
                true
            }

            // Listeners are installed before setVideoPath so they are in place when preparation
            // finishes. The first row's clip starts itself, and every prepared clip keeps the screen on.
            this.mVideoView.setOnPreparedListener { mp ->
                mProgressBar.visibility = View.GONE
                if (position == 0) {
                    mp.start()
                }
                try {
                    val window = requireActivity.window
                    window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } catch (e: Exception) {

                }
                // stretch the video so it fills the view without distorting its aspect ratio
                val videoRatio = mp.videoWidth / mp.videoHeight.toFloat()
                // Example: a 1920x1080 clip (1.778) in a 1080x1920 view (0.5625) gives scaleX
                // 3.16, so the view is widened 3.16 times. A 720x1280 clip in a 1080x1800 view
                // gives 0.9375, so scaleY becomes about 1.067. A height of 0 makes the ratio
                // Infinity.
                val screenRatio = mVideoView.width / mVideoView.height.toFloat()
                val scaleX = videoRatio / screenRatio
                if (scaleX >= 1f) {
                    mVideoView.scaleY = 1f
                    mVideoView.scaleX = scaleX
                } else {
                    mVideoView.scaleX = 1f
                    mVideoView.scaleY = 1f / scaleX
                }
            }

            // Restarting the player when it finishes makes each clip loop.
            mVideoView.setOnCompletionListener {

                it.start()

            }
            // The keep-screen-on flag belongs to the whole window, so binding any row other than
            // the first clears it until another clip finishes preparing.
            if (position != 0) {
                mVideoView.pause()
                try {
                    val window = requireActivity.window
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } catch (e: Exception) {

                }
            }

            try {

                // An item whose id is exactly 0 gets no video path and no counters, so the reused
                // views keep what they showed before; a null id falls through to loading.
                if (challengePerformer.id != null && challengePerformer.id == 0) {

                } else {

                    // setVideoPath prepares the clip asynchronously, and the prepared listener set
                    // above runs when it is ready.
                    this.mVideoView.setVideoPath(challengePerformer.playUrl)
                    this.txtLikeCount.text = "" + challengePerformer.likes
                    this.txtViewCount.text = "" + challengePerformer.viewCount
                    this.tvCommentCount.text = "" + challengePerformer.commentCount


                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        init {

            // Tapping the video does not change playback; it only shows the icon for the current
            // state (pause while playing, play while paused) for 2 seconds. The Handler posts to
            // the main thread's looper because this runs there.
            mVideoView.setOnClickListener {
                try {
                    if (mVideoView.isPlaying) {
                        playPause.setImageDrawable(requireActivity.resources.getDrawable(R.drawable.ic_pause_vector))
                        playPause.visibility = View.VISIBLE
                        Handler().postDelayed(Runnable {
                            playPause.visibility = View.GONE

                        }, 2000)
                    } else {
                        playPause.setImageDrawable(requireActivity.getResources().getDrawable(R.drawable.ic_play_vector))
                        playPause.visibility = View.VISIBLE
                        Handler().postDelayed(Runnable {
                            playPause.visibility = View.GONE

                        }, 2000)
                    }
                } catch (e: Exception) {

                }
            }


            // The real play/pause toggle; callOnClick from the comment and share buttons also
            // comes through here, even while the icon is GONE.
            playPause.setOnClickListener {
                try {
                    if (mVideoView.isPlaying) {
                        mVideoView.pause()

                        playPause.setImageDrawable(requireActivity.getResources().getDrawable(R.drawable.ic_play_vector))

                    } else {
                        mVideoView.start()
                        playPause.setImageDrawable(requireActivity.getResources().getDrawable(R.drawable.ic_pause_vector))
                    }
                } catch (e: Exception) {

                }
            }
        }
        }

    /**
     * Posts challengeBy and id to getComments, or an empty map when the item has no id. A success
     * opens the sheet; a failure or a false success flag shows the server's message as a toast.
     */
    private fun getComment(
        position: Int,
        holder: VideoViewHolder
    ) {

        val paramsPost: MutableMap<String, String> = HashMap()
        val challengePerformer: PerformerChallengesItem? = performerChallengesItem?.get(position)
        if (challengePerformer?.id != null) {
            paramsPost["challengeBy"] = challengePerformer.challengeBy.toString()
            paramsPost["id"] = challengePerformer.id.toString()
        }

        BaseApplication.getDefaultContext().getApiService().getComments(paramsPost)
            .enqueue(object : ServiceCallback<GetComments>() {
                override fun onFail(error: ServiceError?) {
                    // The !! on error throws if the failure comes with no ServiceError.
                    Toast.makeText(requireActivity, error!!.message, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: GetComments) {
                    if (response.success) {
                        openCommentDialog(position, response, holder)
                    } else {
                        Toast.makeText(
                            requireActivity,
                            response.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
            })
    }

    /**
     * Builds a new sheet view for each request and wires up close, the list and send. It makes the
     * new CommentAdapter the one that addComment appends to.
     */
    private fun openCommentDialog(
        position: Int,
        response: GetComments,
        holder: VideoViewHolder
    ) {
        val inflater = LayoutInflater.from(requireActivity)
        val bottomSheet: View = inflater.inflate(R.layout.dialog_comment, null)
        val btnComment = bottomSheet.findViewById<RecyclerView>(R.id.rcvComment)
        val mProgressBar = bottomSheet.findViewById<ProgressBar>(R.id.progressBarSignup)
        val tvCount = bottomSheet.findViewById<TextView>(R.id.tvCount)
        val edtComment = bottomSheet.findViewById<EditText>(R.id.edtComment)
        val hideInputLay = bottomSheet.findViewById<LinearLayout>(R.id.hideInputLay)


        val btnCloseDialog = bottomSheet.findViewById<ImageView>(R.id.btnCommentCLose)
        val sendCommentButton = bottomSheet.findViewById<ImageView>(R.id.sendCommentButton)
        btnCloseDialog.setOnClickListener {
            dialog.dismiss()
        }



        // Only sizes above 1 get the plural, so 0 comments reads "0 Comment" and 5 reads "5
        // Comments"; a null data list throws.
        if (response.data!!.size > 1) {
            tvCount.text = "" + response.data!!.size + " Comments"

        } else {
            tvCount.text = "" + response.data!!.size + " Comment"

        }

        btnComment.layoutManager =
            LinearLayoutManager(requireActivity, LinearLayoutManager.VERTICAL, false)
        // The as cast throws ClassCastException if the response list is not an ArrayList.
        comments = response.data as ArrayList<Data2>
            adapter = CommentAdapter(requireActivity, comments!!)
        btnComment.adapter = adapter

        // The data is already loaded when the sheet is built, so its spinner is hidden at once.
        mProgressBar.visibility = View.GONE


        // Blank or whitespace-only input only shows a toast. Otherwise the text is sent and the
        // field is cleared straight away, before the server answers.
        sendCommentButton.setOnClickListener {

            if (edtComment.text.toString().isNullOrBlank()) {
                Toast.makeText(
                    requireActivity,
                    "Please enter comment",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                addComment(
                    edtComment.text.toString(),
                    position, holder, tvCount
                )
                edtComment.text.clear()
            }
        }


        dialog.setContentView(bottomSheet)

        // The sheet is shown only if the user is still on the video scroll list when the response
        // arrives; currentDestination!! throws when the graph has no current destination.
        val navController: NavController =
            Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
        val currentDestination: NavDestination = navController.currentDestination!!

        if (currentDestination.id == R.id.nav_vedio_scroll_list)
            dialog.show()

    }


    /**
     * With a null id, empty strings are sent for both id and challengeBy. The guest token is used
     * unless a user is signed in; if both are missing, the token text ends in "null".
     */
    private fun addDisLike(position: Int) {
        var id = ""
        var challengeBy = ""
        val challengePerformer: PerformerChallengesItem = performerChallengesItem.get(position)
        if (challengePerformer.id != null) {
            challengeBy = challengePerformer.challengeBy.toString()
            id = challengePerformer.id.toString()
        }

        var token = strTokenPrefix + sessionManager.guestData?.token
        if (sessionManager.userData != null) {
            token = strTokenPrefix + sessionManager.userData!!.token
        }

        // On success the response flag is read but nothing acts on it; the !! calls throw on a
        // null body or flag. Failures are only logged.
        BaseApplication.getDefaultContext().getApiService().addDisLike(token, id, challengeBy)
            .enqueue(object : ServiceCallback<CommonResponse?>() {
                override fun onSuccess(response: CommonResponse?) {
                    if (response!!.success!!) {
                    }
                }

                override fun onFail(error: ServiceError?) {
                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }
            })
    }

    /**
     * Called only when userData is set (see onBindViewHolder), which the !! on the token depends
     * on. A null item field is sent as the string "null".
     */
    private fun addViewCount(position: Int) {
        val paramsPost: MutableMap<String, String> = HashMap()
        val challengePerformer: PerformerChallengesItem? = performerChallengesItem?.get(position)
        paramsPost["challengeBy"] = challengePerformer?.challengeBy.toString()
        paramsPost["id"] = challengePerformer?.id.toString()

        val token = strTokenPrefix + sessionManager.userData!!.token
        BaseApplication.getDefaultContext().getApiService().addViewCount(token, paramsPost)
            .enqueue(object : ServiceCallback<CommonResponse?>() {
                override fun onSuccess(response: CommonResponse?) {
                    if (response!!.success!!) {
                    }
                }

                override fun onFail(error: ServiceError?) {
                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }
            })
    }

    /**
     * Same id, challengeBy and token rules as addDisLike, sent to the like endpoint.
     */
    private fun addLike(position: Int) {

        var id = ""
        var challengeBy = ""
        val challengePerformer: PerformerChallengesItem = performerChallengesItem.get(position)
        if (challengePerformer.id != null) {
            challengeBy = challengePerformer.challengeBy.toString()
            id = challengePerformer.id.toString()
        }
        var token = strTokenPrefix + sessionManager.guestData?.token
        if (sessionManager.userData != null) {
            token = strTokenPrefix + sessionManager.userData!!.token
        }

        BaseApplication.getDefaultContext().getApiService().addLike(token, id, challengeBy)
            .enqueue(object : ServiceCallback<CommonResponse?>() {
                override fun onSuccess(response: CommonResponse?) {
                    if (response!!.success!!) {
                    }
                }

                override fun onFail(error: ServiceError?) {
                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }
            })
    }


    /**
     * Raises the item's commentCount before the request and keeps that value for the callback.
     * Example: 3 becomes 4, and on success both the row counter and the sheet header show 4 ("4
     * Comments").
     */
    private fun addComment(
        edtComment: String,
        position: Int,
        holder: VideoViewHolder,
        tvCount: TextView
    ) {

        val paramsPost: MutableMap<String, String> = HashMap()
        // The !! on commentCount throws if the item has no count.
        performerChallengesItem?.get(position)!!.commentCount =
            performerChallengesItem?.get(position)!!.commentCount!! + 1
        val commentCount = performerChallengesItem?.get(position)!!.commentCount
        val challengePerformer: PerformerChallengesItem? = performerChallengesItem?.get(position)
        if (challengePerformer?.id != null) {
            paramsPost["challengeBy"] = challengePerformer.challengeBy.toString()
            paramsPost["id"] = challengePerformer.id.toString()
        }
        paramsPost["comment"] = edtComment
        var token = strTokenPrefix + sessionManager.guestData?.token
        if (sessionManager.userData != null) {
            token = strTokenPrefix + sessionManager.userData!!.token
        }
        // The body is parsed as raw JSON; getString returns "true" for a boolean true success
        // field, which is why it is compared with a string.
        BaseApplication.getDefaultContext().getApiService().addComment(token, paramsPost)
            .enqueue(object : ServiceCallback<ResponseBody?>() {
                override fun onSuccess(response: ResponseBody?) {
                    val json =
                        JSONObject(response!!.string())
                    // Current time in GMT with the milliseconds always written as 000, used for
                    // both timestamps of the local comment.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("GMT")
                    val currentDateandTime: String = sdf.format(Date())
                    Log.d("CURRENT_DATE", currentDateandTime)
                    val comment = json.getString("success")
                    if (comment == "true") {
                        holder.tvCommentCount.text = commentCount.toString()
                        // Only the icon changes; the item's isCommented flag is left as it was, so
                        // a later bind shows the model's value again.
                        holder.btnComment.setImageDrawable(requireActivity.getDrawable(R.drawable.round_msg))
                        if (commentCount!! > 1) {
                            tvCount.text = "" + commentCount + " Comments"
                        } else {
                            tvCount.text = "" + commentCount + " Comment"
                        }

                        var comment: Data2
                        var userImage = ""
                        var userName = "Guest"
                        // Guests appear as "Guest" with an empty image; a signed-in user's name
                        // and profile image come from the session.
                        if (sessionManager.userData != null) {
                            userImage = sessionManager.userData!!.profile_url.toString()
                            userName = sessionManager.userData!!.username.toString()
                        }
                        // local placeholder entry so the new comment shows up without reloading the list
                        comment = Data2(
                            0, edtComment, currentDateandTime, currentDateandTime, "", 0, 0, User2(
                                0, 0, "val country: String",
                                currentDateandTime, "val customerId: Any",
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
                                userImage, "val rank: String",
                                "val registerType: String",
                                "val role: String",
                                "val socialId: Any",
                                "val social_media: String",
                                "val starValue: String",
                                "val token: Any",
                                "val updatedAt: String",
                                userName


                            )
                        )
                        // Appends to the CommentAdapter of the most recently opened sheet.
                        adapter.add(comment)
                    } else {
                        // When the server reports failure, only its message is shown; the
                        // commentCount already raised in the model stays raised.
                        Toast.makeText(
                            requireActivity,
                            json.getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFail(error: ServiceError?) {
                    Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                }
            })
    }

}
