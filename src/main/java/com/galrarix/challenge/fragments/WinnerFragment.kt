/*
 * Shows the winners feed as a vertical pager of videos, all played through one shared ExoPlayer.
 * onViewCreated sets up the player, the disk animation and the pager callbacks, then calls
 * getVideos, whose WinnerVideosRequest fills the pager one page at a time. play() moves the single
 * player onto the holder in view and swaps in a listener that toggles the thumbnail and the
 * spinning disk. Selecting the last item requests the next page. When a deep-link load swaps the
 * adapter, the child attach listener notices the change and jumps to the new adapter's start
 * position.
 */
package com.galrarix.challenge.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.VideosAdapter
import com.galrarix.challenge.model.Data1
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlin.jvm.internal.Ref

/**
 * The winners tab: the winning videos in a vertical pager, five a page, the next page loading when
 * the last video shows; the video in view plays while the disk spins. A winners link (arguments
 * "id", the video's hash, and "page", its page) opens the pager at that video.
 */
class WinnerFragment : BaseFragment() {

    lateinit var exoPlayer: SimpleExoPlayer
    lateinit var flDisk: FrameLayout
    lateinit var adapter: VideosAdapter
    /**
     * Items of every page loaded by normal paging, in order; the request appends to this list and
     * hands all of it to the adapter.
     */
    val apiData = ArrayList<Data1>()
    /**
     * One page number per item, kept in step with the adapter positions.
     */
    val arrayPage = ArrayList<String>()
    /**
     * Each play_url once, across all pages loaded.
     */
    val videoList = ArrayList<String>()
    var pageCount = 0
    /**
     * Held in a Ref so the listeners read the element when playback starts, which is the animation
     * set by the current view's onViewCreated.
     */
    private val animation = Ref.ObjectRef<Animation>()
    private var playerListener: Player.EventListener? = null
    /**
     * Position now playing; -1 before the first play, so the first play counts as moving forward.
     */
    private var playing = -1
    /**
     * The adapter whose start position has already been applied; the attach listener compares it
     * by reference.
     */
    private var shown: VideosAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_winner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flDisk = view.findViewById(R.id.flDisk)
        // Spins the disk about its centre, one turn every 3000 ms, forever, at constant speed.
        animation.element = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 3000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        exoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        // A view made again (back from another screen) starts from the first page.
        apiData.clear()
        arrayPage.clear()
        videoList.clear()
        pageCount = 0
        playing = -1
        val pager = view.findViewById<ViewPager2>(R.id.videosViewPager)
        VideosAdapter(apiData, requireActivity(), sessionManager, "", strTokenPrefix, "0", arrayPage, this).setCalling(this)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                play(position)
                // With five items loaded, selecting position 4 (itemCount - 1) raises pageCount
                // and requests the next page.
                if (position == (pager.adapter?.itemCount ?: 0) - 1) {
                    pageCount++
                    getVideos("", "", pageCount)
                }
            }
        })
        // A video plays once its page is laid out; a new adapter (a winners link's) opens at its
        // start video.
        (pager.getChildAt(0) as RecyclerView).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                if (pager.adapter != shown) {
                    shown = pager.adapter as VideosAdapter
                    pager.setCurrentItem(shown!!.startPosition(), false)
                }
                // Posted so it runs after layout, when the holder can be found; repeated attaches
                // do no harm because play() returns early for the position already playing.
                pager.post { play(pager.currentItem) }
            }

            override fun onChildViewDetachedFromWindow(child: View) {}
        })
        val id = arguments?.getString("id")
        if (id != null) {
            // A missing or non-numeric page argument falls back to page 0.
            pageCount = arguments?.getString("page")?.toIntOrNull() ?: 0
            getVideos("deepLink", id, pageCount)
        } else {
            getVideos("", "", pageCount)
        }
    }

    fun getVideos(from: String, videoId: String, page: Int) {
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val token = Ref.ObjectRef<String>()
        // Prefixed token of the logged-in user, or the guest's token when there is no user.
        token.element = strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
        // The request runs on its own thread; the progress dialog stays up until a callback hides
        // it.
        Thread(WinnerVideosRequest(token, page, this, from, videoId)).start()
    }

    /** Plays the video at the position, once its page is laid out; the one before it stops. */
    fun play(position: Int) {
        val pager = view?.findViewById<ViewPager2>(R.id.videosViewPager) ?: return
        val adapter = pager.adapter as VideosAdapter
        // Out-of-range positions, such as -1 from an empty adapter, do nothing.
        if (position < 0 || position >= adapter.itemCount) return
        // Null while the page is not laid out yet; the posted call from the attach listener tries
        // again then.
        val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as VideosAdapter.VideoViewHolder?
        if (holder == null) return
        // Same holder and same position: the running video is left alone instead of being
        // restarted.
        if (holder.playerView.player == exoPlayer && playing == position) return
        val item = adapter.data[position]
        // Only one listener stays attached, so an earlier item's listener never changes another
        // holder's thumbnail.
        playerListener?.let { exoPlayer.removeListener(it) }
        // Moving forward, or the first play, uses WinnerPlayerListener; moving back (for example
        // playing 3 and selecting 2) uses WinnerPreviousPlayerListener.
        playerListener = if (position >= playing) WinnerPlayerListener(holder.thumbnailImage, item, this, animation)
        else WinnerPreviousPlayerListener(holder.thumbnailImage, item, this, animation)
        playing = position
        exoPlayer.addListener(playerListener!!)
        holder.playerView.player = exoPlayer
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))
        // Replaces the previous media, so the one player plays only the new item's play_url.
        exoPlayer.setMediaSource(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.celebrityChallenge.play_url)))
        exoPlayer.prepare()
        // Playback starts as soon as the player is prepared; on READY the listener hides the
        // thumbnail and spins the disk.
        exoPlayer.playWhenReady = true
        adapter.addView(holder, item)
    }

    override fun onPause() {
        super.onPause()
        // Pauses without releasing, so the video can resume at its position.
        exoPlayer.playWhenReady = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released with the view; onViewCreated builds a new one for the next view.
        exoPlayer.release()
        flDisk.clearAnimation()
    }
}
