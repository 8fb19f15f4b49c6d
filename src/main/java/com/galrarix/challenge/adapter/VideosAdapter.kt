/*
 * Each Data1 page of the winners pager shows the challenge thumbnail, the performer and challenge
 * names, and the like, comment and view counts, and starts a VideoSizeTask thread for the video's
 * URL. Liking and commenting need a signed-in user, while view counting and sharing fall back to
 * the guest token. Counts and flags change locally at once, and the matching server calls run in
 * the background with their own callbacks. refreshdata swaps in new pages, keeping the linked
 * videos in front, and setCalling moves the fragment that handles sign-in redirects.
 */
package com.galrarix.challenge.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.WinnerFragment
import com.galrarix.challenge.model.Data1
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.GetComments
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.SessionManager
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import kotlin.jvm.internal.Ref

/**
 * The winners tab's pager: one winning video a page, with its performer and challenge, and its
 * likes, comments, shares and views. startId is the video a winners link opened the pager at;
 * arrayPage holds the server page of each video, which its share link names. A guest who likes or comments is
 * sent to sign in.
 */
class VideosAdapter(
    var data: ArrayList<Data1>,
    val requireActivity: FragmentActivity,
    val sessionManager: SessionManager,
    private val startId: String,
    private val strTokenPrefix: String,
    private var pageCount: String,
    private var arrayPage: ArrayList<String>,
    private val mainWinnerFragment: WinnerFragment
) : RecyclerView.Adapter<VideosAdapter.VideoViewHolder>() {

    /** A winners link's videos, which stay in front of the pages loaded after them. */
    private val linked: List<Data1> = if (startId.isEmpty()) emptyList() else ArrayList(data)

    /** The comments of the open comment sheet. */
    lateinit var adapter: CommentAdapter
    /**
     * Starts as the constructing fragment and can be repointed by setCalling. The sign-in
     * redirects use its NavController.
     */
    private var calling: WinnerFragment = mainWinnerFragment

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playerView: PlayerView = itemView.findViewById(R.id.playerView)
        val thumbnailImage: ImageView = itemView.findViewById(R.id.thumbnailImage)
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val tvChallengeName: TextView = itemView.findViewById(R.id.tvChallengeName)
        val llLike: LinearLayout = itemView.findViewById(R.id.llLike)
        val ivLike: ImageView = itemView.findViewById(R.id.ivLike)
        val tvLikeCount: TextView = itemView.findViewById(R.id.tvLikeCount)
        val llComment: LinearLayout = itemView.findViewById(R.id.llComment)
        val tvCommentCount: TextView = itemView.findViewById(R.id.tvCommentCount)
        val llShare: LinearLayout = itemView.findViewById(R.id.llShare)
        val txtViewCount: TextView = itemView.findViewById(R.id.txtViewCount)
    }

    /** The fragment this pager reports to, which also pages with this adapter from now on. */
    fun setCalling(winnerFragment: WinnerFragment) {
        calling = winnerFragment
        // Both references are set together, so the fragment and this adapter always point at each
        // other.
        winnerFragment.adapter = this
    }

    fun refreshdata(data: ArrayList<Data1>, pageCount: String, arrayPage: ArrayList<String>) {
        // Without linked videos, the caller's list is kept as it is. Otherwise a new list is
        // built: for example, 2 linked videos and a fetched page of 10 give 12 items, with the
        // linked two first.
        this.data = if (linked.isEmpty()) data else ArrayList(linked + data)
        this.pageCount = pageCount
        // arrayPage is matched to data by position, because share looks up each video's server
        // page by its index.
        this.arrayPage = arrayPage
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(LayoutInflater.from(requireActivity).inflate(R.layout.row_videos, parent, false))
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = data[position].celebrityChallenge
        Glide.with(requireActivity).load(video.thumbnail_file).into(holder.thumbnailImage)
        holder.tvUserName.text = "@" + data[position].User.username
        holder.tvChallengeName.text = "#" + video.name
        holder.tvLikeCount.text = video.likes.toString()
        holder.ivLike.setImageResource(if (video.isLiked) R.drawable.heart_love else R.drawable.heart_love_white)
        holder.tvCommentCount.text = data[position].commentCount.toString()
        holder.txtViewCount.text = video.viewCount.toString()
        // Starts a separate thread on every bind, including rebinds of a recycled holder, and
        // passes it the URL, this adapter and the holder.
        Thread(VideoSizeTask(video.play_url, this, holder)).start()
        // The listeners read adapterPosition when tapped, so they act on the item shown at that
        // moment rather than the one bound when the listener was set.
        holder.llLike.setOnClickListener { like(holder, data[holder.adapterPosition]) }
        holder.llComment.setOnClickListener { getComments(holder, data[holder.adapterPosition]) }
        holder.llShare.setOnClickListener { share(holder.adapterPosition) }
    }

    /** The position the pager opens at: the video of startId, or the first. */
    fun startPosition(): Int = data.indexOfFirst { it.id.toString() == startId }.coerceAtLeast(0)

    /**
     * Uses the signed-in token only. With no user, the prefix is followed by "null", which is why
     * like and getComments check userData first.
     */
    private fun token(): String = strTokenPrefix + sessionManager.userData?.token

    /** Counts the view of a video once, when it first plays. */
    fun addView(holder: VideoViewHolder, item: Data1) {
        // isViewed is kept on the shared item, so scrolling back to a page does not count it
        // again. It is set before the request, so a failed call is not retried.
        if (item.celebrityChallenge.isViewed) return
        item.celebrityChallenge.isViewed = true
        val map = HashMap<String, String>()
        map["id"] = item.celebrityChallenge.id.toString()
        map["challengeBy"] = item.celebrityChallenge.challengeBy
        // Guests can add views: the user token is preferred, and the guest token is used
        // otherwise.
        val token = strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
        BaseApplication.getDefaultContext().apiService.addViewCount(token, map)
            .enqueue(ViewCountCallback(holder, item.celebrityChallenge.viewCount))
        item.celebrityChallenge.viewCount++
    }

    private fun like(holder: VideoViewHolder, item: Data1) {
        if (sessionManager.userData == null) {
            // A guest is sent to the sign-in redirect screen through the current calling fragment,
            // and no like is sent.
            calling.navController.navigate(R.id.nav_login_redirect_frag)
            return
        }
        val video = item.celebrityChallenge
        val apiService = BaseApplication.getDefaultContext().apiService
        // The request is chosen from the current state, and then the count and flag flip at once
        // without waiting for the server. For example, 10 likes and not liked becomes 11 and
        // liked.
        if (video.isLiked) {
            apiService.addDisLike(token(), video.id.toString(), video.challengeBy).enqueue(DisLikeCallback())
            video.likes--
        } else {
            apiService.addLike(token(), video.id.toString(), video.challengeBy).enqueue(LikeCallback())
            video.likes++
        }
        video.isLiked = !video.isLiked
        holder.tvLikeCount.text = video.likes.toString()
        holder.ivLike.setImageResource(if (video.isLiked) R.drawable.heart_love else R.drawable.heart_love_white)
    }

    private fun getComments(holder: VideoViewHolder, item: Data1) {
        if (sessionManager.userData == null) {
            calling.navController.navigate(R.id.nav_login_redirect_frag)
            return
        }
        val map = HashMap<String, String>()
        map["type"] = "Challenge"
        map["challengeBy"] = item.celebrityChallenge.challengeBy
        map["id"] = item.celebrityChallenge.id.toString()
        // Fetching comments sends no token; only adding a comment does.
        BaseApplication.getDefaultContext().apiService.getComments(map).enqueue(object : ServiceCallback<GetComments>() {
            override fun onSuccess(response: GetComments) {
                if (response.success) {
                    openCommentDialog(holder, item, response.data)
                } else {
                    Toast.makeText(requireActivity, response.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(error: ServiceError) {
                Toast.makeText(requireActivity, error.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun openCommentDialog(holder: VideoViewHolder, item: Data1, comments: List<Data2>) {
        val dialog = BottomSheetDialog(requireActivity, R.style.AppBottomSheetDialogTheme)
        val view = LayoutInflater.from(requireActivity).inflate(R.layout.dialog_comment, null)
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        val edtComment = view.findViewById<EditText>(R.id.edtComment)
        // The singular is used for anything up to one, so 0 shows "0 Comment", 1 shows "1 Comment"
        // and 2 shows "2 Comments".
        tvCount.text = "${comments.size} " + if (comments.size > 1) "Comments" else "Comment"
        // The comments are already loaded, so the sheet's spinner is hidden from the start.
        view.findViewById<View>(R.id.progressBar).visibility = View.GONE
        val rcvComment = view.findViewById<RecyclerView>(R.id.rcvComment)
        rcvComment.layoutManager = LinearLayoutManager(requireActivity)
        // Replaces the shared adapter field, so the most recently opened sheet owns it.
        adapter = CommentAdapter(requireActivity, ArrayList(comments))
        rcvComment.adapter = adapter
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener { dialog.dismiss() }
        view.findViewById<ImageView>(R.id.sendCommentButton).setOnClickListener {
            val text = edtComment.text.toString()
            // Blank input, including input that is only spaces, sends nothing.
            if (text.isBlank()) {
                Toast.makeText(requireActivity, "Please enter comment", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val map = HashMap<String, String>()
            map["type"] = "Challenge"
            map["challengeBy"] = item.celebrityChallenge.challengeBy
            map["id"] = item.celebrityChallenge.id.toString()
            map["comment"] = text
            // The item's count is raised before the request. A snapshot of it in an IntRef goes to
            // CommentCallback, together with the sheet's counter, this listener and the typed
            // text.
            item.commentCount++
            val commentCount = Ref.IntRef()
            commentCount.element = item.commentCount
            BaseApplication.getDefaultContext().apiService.addComment(token(), map)
                .enqueue(CommentCallback(holder, commentCount, tvCount, this, text))
            // The field is cleared right after the request is queued, so the text lives on only in
            // the callback.
            edtComment.text.clear()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /** Shares a link to the video's page of the feed and counts the share. */
    private fun share(position: Int) {
        val video = data[position].celebrityChallenge
        val token = strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
        // The share is counted on the server before the link exists, whether or not the user
        // finishes sharing.
        BaseApplication.getDefaultContext().apiService.updateVideoShareCount(token, video.id.toString())
            .enqueue(ShareCountCallback())
        val description = "Watch this winning video " + video.name + " by " + data[position].User.username + " on FaceOff App."
        // The link carries the video's hash, the screen type W and the server page the video came
        // from. A position past the end of arrayPage falls back to pageCount; for example,
        // position 25 with 20 page entries uses pageCount.
        val linkProperties = LinkProperties()
            .setChannel("winner")
            .setFeature("sharing")
            .setStage("winner video")
            .addControlParameter("videoUrlHash", video.videoUrlHash)
            .addControlParameter("screenType", "W")
            .addControlParameter("pageNumber", arrayPage.getOrElse(position) { pageCount })
        // The short URL is produced asynchronously, and the share sheet opens in its callback with
        // the description followed by the URL on the next line. A null url would be written as
        // "null".
        BranchUniversalObject()
            .setTitle(requireActivity.getString(R.string.app_name))
            .setContentDescription(description)
            .setContentMetadata(ContentMetadata().addCustomMetadata("\$videoUrlHash", video.videoUrlHash))
            .generateShortUrl(requireActivity, linkProperties) { url, _ ->
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "$description\n$url")
                sharingIntent.type = "text/plain"
                requireActivity.startActivity(sharingIntent)
            }
    }
}
