/*
 * Shows a swipeable pager of challenge videos taken from a serialized list in the fragment
 * arguments, and plays the page that is mostly in view. During a swipe, every scroll callback
 * releases the last player and builds a new ExoPlayer for the page that is more than half visible.
 * That player is attached to the PlayerView inside that page's item view. The only player state
 * shared across calls is privious_player, which the lifecycle callbacks pause, resume and release.
 * initialize needs the target page's view to be laid out already inside the ViewPager2's inner
 * RecyclerView.
 */
package com.galrarix.challenge.fragments.user

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.VedioResultAdapter
import com.galrarix.challenge.model.PerformerChallengesItem
import com.galrarix.challenge.utils.SessionManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

class VedioResultListFragment : BaseFragment(), Player.EventListener {

    /**
     * Replaced in onViewCreated from the arguments; initialize indexes it by pager position, so
     * positions must stay within its size.
     */
    var performerChallengesItem: ArrayList<PerformerChallengesItem> = arrayListOf()
    lateinit var playerView: PlayerView

    var mSessionManager: SessionManager? = null

    /**
     * Reassigned on every initialize call; privious_player is then set to the same instance.
     */
    private lateinit var exoPlayer: SimpleExoPlayer
    var privious_player:SimpleExoPlayer?=null
    lateinit var celeUsername: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vedio_result_scroll_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSessionManager = SessionManager(requireActivity())



        // If the "performerChallengesItem" argument is absent, the cast of null to a non-null list
        // throws here.
        performerChallengesItem =
            arguments?.getSerializable("performerChallengesItem") as ArrayList<PerformerChallengesItem>

        val adapter = VedioResultAdapter(
            strTokenPrefix,
            requireActivity(),
            mSessionManager!!,
            performerChallengesItem
        )
        requireView().findViewById<ViewPager2>(R.id.videosViewPagerResult).adapter = adapter

        // Keeping up to five pages on each side bound helps findViewByPosition in initialize
        // locate the neighbouring page during a swipe.
        requireView().findViewById<ViewPager2>(R.id.videosViewPagerResult).setOffscreenPageLimit(5);
        requireView().findViewById<ViewPager2>(R.id.videosViewPagerResult)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                // Runs many times during a single drag, and each call releases the current player
                // and builds a new one. For example, position 2 with offset 0.7 plays page 3,
                // while offset 0.3 plays page 2.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    Log.d("SCROLLED_POSITION", position.toString());
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    if (positionOffset > 0.5) {
                        Log.d("SCROLLED_POSITION", "position1" + (position + 1));
                        Release_Privious_Player()
                        initialize(position + 1)

                    } else {
                        Log.d("SCROLLED_POSITION", "position2" + position);
                        Release_Privious_Player()
                        initialize(position)
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }

            })

        setClick()
    }

    private fun setClick() {
        requireView().findViewById<ImageView>(R.id.imgBackVediResultList).setOnClickListener {
            navController.popBackStack()

        }

    }
    /**
     * Builds, binds and starts a player for one page; the caller must release the previous player
     * first, because this overwrites exoPlayer and privious_player.
     */
    fun initialize(currentpage:Int) {
        Log.e("bearer","current page: "+currentpage)

        val performerChallengesItem: PerformerChallengesItem =
            performerChallengesItem[currentpage]



        //Initialisation
        val trackSelector = DefaultTrackSelector(requireActivity())
        // Limits track selection to standard-definition video sizes.
        trackSelector.parameters = trackSelector.buildUponParameters().setMaxVideoSizeSd().build()

        exoPlayer = SimpleExoPlayer.Builder(requireActivity())
            .setTrackSelector(trackSelector)
            .build()




        //Data Source Factory
        val dataSourceFactory = DefaultHttpDataSourceFactory("exoplayer_video")

        //Extractor Factory
        val extractorsFactory = DefaultExtractorsFactory()


        //Media Source
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(Uri.parse(performerChallengesItem.playUrl))



        val imgBackground= requireView().findViewById<ViewPager2>(R.id.videosViewPagerResult)

        // Takes the ViewPager2's first child as its internal RecyclerView, so the layout manager
        // can map the adapter position to a page view.
        val recyclerView = imgBackground[0] as RecyclerView?
        var layoutManager:RecyclerView.LayoutManager
        layoutManager = recyclerView?.layoutManager!!

        // Throws if the page at currentpage is not currently laid out.
        val viewItem = layoutManager.findViewByPosition(currentpage)!!

        val previewImg = viewItem.findViewById<ImageView>(R.id.cover)

        exoPlayer.addListener(object :Player.EventListener{
            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {

            }

            override fun onLoadingChanged(isLoading: Boolean) {

            }

            // Whenever this player reports STATE_IDLE, it seeks to 1000 ms.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_IDLE)
                {
                    exoPlayer.seekTo(1000)

                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

            }

            override fun onPlayerError(error: ExoPlaybackException) {

            }

            override fun onPositionDiscontinuity(reason: Int) {

            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

            }

            override fun onSeekProcessed() {

            }

        })
        val playerView = viewItem.findViewById<PlayerView>(R.id.mainExoPlayer)
        playerView.player = exoPlayer
        // Remembered so that the next scroll and the lifecycle callbacks act on this instance.
        privious_player=exoPlayer

        playerView.keepScreenOn = true
        //Prepare Media Source
        exoPlayer.prepare(mediaSource)
        exoPlayer.playWhenReady = true
        // Loops the single clip indefinitely until the player is released.
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        // Also registers the fragment itself as a listener, alongside the anonymous listener
        // above.
        exoPlayer.addListener(this)
    }

    /**
     * Only releases the player; the field keeps pointing at it until initialize assigns a new one.
     */
    fun Release_Privious_Player() {
        privious_player?.release()
    }

    /**
     * Pauses playback without releasing, so onResume can continue the same player.
     */
    override fun onStop() {
        super.onStop()
        privious_player?.playWhenReady=false
    }
    override fun onPause() {
        super.onPause()
        privious_player?.playWhenReady=false
    }

    /**
     * Restarts whichever player was last created, if any.
     */
    override fun onResume() {
        super.onResume()
        privious_player?.playWhenReady=true
    }
    /**
     * Frees the last player's resources when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        privious_player?.release()
    }
}
