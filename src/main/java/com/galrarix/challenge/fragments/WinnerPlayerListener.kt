/*
 * Reacts to state changes of the shared player for the item play() attached it to. Idle shows the
 * item's thumbnail and stops the disk, buffering shows the thumbnail, and playing hides it and
 * spins the disk; any other state only stops the disk.
 */
package com.galrarix.challenge.fragments

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import com.galrarix.challenge.model.Data1
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.squareup.picasso.Picasso

import kotlin.jvm.internal.Ref

/**
 * Player listener for one winner item. The thumbnail shows while idle or buffering, and flDisk
 * spins only while playing. animation.element is read at play time, not at construction.
 */
class WinnerPlayerListener( private val image:ImageView, private val item:Data1,private  val mainWinnerFragment: WinnerFragment,private val animation:Ref.ObjectRef<Animation> ):Player.EventListener{
    /**
     * Only onPlayerStateChanged acts; this callback and the others are left empty.
     */
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    /**
     * Called on every change of state or of playWhenReady; the branches are checked in order from
     * idle to ready.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState==Player.STATE_IDLE){
            image.visibility=View.VISIBLE
            // Picasso loads the thumbnail into the holder's image in the background.
            Picasso.get().load(item.celebrityChallenge.thumbnail_file).into(image)
            // Idle moves the position to 1 * 1000L = 1000 ms and stops the disk animation.
            mainWinnerFragment.exoPlayer.seekTo(1 * 1000L)
            mainWinnerFragment.flDisk.clearAnimation()
        } else if (playbackState==Player.STATE_BUFFERING){
            image.visibility=View.VISIBLE
            Picasso.get().load(item.celebrityChallenge.thumbnail_file).into(image)

        } else if (playbackState==Player.STATE_READY&&playWhenReady){
            // Ready and set to play: the video covers the thumbnail and the disk starts turning.
            image.visibility=View.GONE
            mainWinnerFragment.flDisk.startAnimation(animation.element)
        }else{
            // Reached when playback has ended, or is ready but paused as after onPause: the disk
            // stops and the thumbnail keeps its current visibility.
            mainWinnerFragment.flDisk.clearAnimation()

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
}
