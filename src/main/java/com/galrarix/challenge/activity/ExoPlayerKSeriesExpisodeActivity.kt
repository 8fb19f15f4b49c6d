/*
 * Plays one episode video from a URL passed in the launching intent, in a landscape activity whose
 * window is protected from screen capture. onCreate reads the extras. Only if the network check
 * passes does it build the ExoPlayer and wire up the controls. The player, its data-source
 * factories, the dialog helper and the fullscreen flag are package-level properties rather than
 * activity fields. Lifecycle callbacks release the player and rebuild it at the saved position,
 * using onPause/onResume on API 23 and below and onStop/onStart above that. A report button opens
 * a dialog that passes the video id to MainActivity.
 */
package com.galrarix.challenge.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galrarix.challenge.BaseActivity
import com.galrarix.challenge.R
import com.galrarix.challenge.utils.DialogUtil
import com.galrarix.challenge.utils.UtilsClass
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

class ExoPlayerKSeriesExpisodeActivity : BaseActivity() {

    /**
     * True between initialize and releasePlayer. It stops releasePlayer from reading the lateinit
     * exoPlayer when initialize never ran, as happens when there was no network at creation.
     */
    private var playerCreated = false
    /**
     * Only releasePlayer sets this. So the start and resume callbacks rebuild the player after a
     * release, but not on the first pass after onCreate, which already built it.
     */
    private var playerReleased = false
    /**
     * Milliseconds saved at release and passed to seekTo on the next initialize, so a rebuilt
     * player resumes where it stopped. It starts at 0.
     */
    private var playbackPosition = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player_k_series_expisode)
        // FLAG_SECURE blocks screenshots and display on non-secure screens for the whole window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        initData()
    }

    private fun initData() {
        // The report button is hidden for celeb-login sessions and shown otherwise.
        if (sessionManager.celebLogin) {
            findViewById<Button>(R.id.reportButton).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.reportButton).visibility = View.VISIBLE
        }

        dialogUtil = DialogUtil(this)
        utils = UtilsClass(this)
        val intent = intent
        // The id, play_url and thumb extras are required, because !! throws NullPointerException
        // if any of them is absent. A missing name only leaves the title empty.
        id = intent.getStringExtra("id")!!.toString()
        videoUrl = intent.getStringExtra("play_url")!!.toString()

        findViewById<TextView>(R.id.videoTitle).text = intent.getStringExtra("name")
        videoThumb = intent.getStringExtra("thumb")!!.toString()

        // With no network, only the dialog is shown. The player, listeners and scale detector stay
        // unset.
        if (!utils.isNetworkStatusAvialable(this@ExoPlayerKSeriesExpisodeActivity)) {

            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            initialize()
            clickListener()
        }
    }

    private fun initialize() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Playback starts in landscape. This matches the first tap on full_screen: flag starts
        // false, so that tap takes the landscape branch and sets flag to true.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Allowing cross-protocol redirects lets an http URL redirect to https and the reverse.
        // Wrapping the factory in DefaultDataSourceFactory lets non-network URIs resolve too.
        httpDataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        defaultDataSourceFactory =
            DefaultDataSourceFactory(this, httpDataSourceFactory)
        val trackSelectorDef = DefaultTrackSelector(this)
        // Caps the selected video track at standard definition.
        val parameters =
            trackSelectorDef.buildUponParameters().setMaxVideoSizeSd()
        trackSelectorDef.setParameters(parameters)
        exoPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelectorDef).build()
        playerCreated = true
        playerReleased = false
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(
            defaultDataSourceFactory
        ).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))

        exoPlayer.setMediaSource(videoSource)
        // The seek comes before prepare, so a rebuilt player loads from the saved position rather
        // than from 0.
        exoPlayer.seekTo(playbackPosition)
        exoPlayer.prepare()

        findViewById<PlayerView>(R.id.playerView).player = exoPlayer
        findViewById<PlayerView>(R.id.playerView).keepScreenOn = true
        exoPlayer.playWhenReady = true
        exoPlayer.addListener(object : Player.EventListener {
            override fun onPositionDiscontinuity(reason: Int) = Unit
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit
            override fun onSeekProcessed() = Unit
            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) = Unit

            // Only the ready state matters here. Once it is reached, the spinner hides and the
            // system bars go immersive.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    hideSystemUi()
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) = Unit
            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit
            override fun onLoadingChanged(isLoading: Boolean) = Unit
            // On failure, the spinner is hidden and the exception message is shown in a dialog, or
            // its toString when the message is null.
            override fun onPlayerError(error: ExoPlaybackException) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                dialogUtil.showDialog(error.message ?: error.toString())
            }

            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            }
        })
    }

    private fun releasePlayer() {
        if (playerCreated) {
            // The position is read before release so it can be restored on the next initialize.
            playbackPosition = exoPlayer.currentPosition
            exoPlayer.release()
            playerCreated = false
            playerReleased = true
        }
    }

    override fun onResume() {
        super.onResume()
        // On API 23 and below the player is released in onPause, so it is rebuilt here. Above 23
        // the onStart/onStop pair handles this instead.
        if (Util.SDK_INT <= 23 && playerReleased) {
            initialize()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23 && playerReleased) {
            initialize()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    @SuppressLint("InlinedApi")
    private fun hideSystemUi() {
        // The sticky immersive flags hide the status and navigation bars, and a swipe brings them
        // back briefly. LAYOUT_STABLE keeps the content from shifting as the bars come and go.
        findViewById<PlayerView>(R.id.playerView).systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    fun clickListener() {

        findViewById<ImageView>(R.id.full_screen).setOnClickListener {
            // flag true means the player is in landscape fullscreen, so this branch switches to
            // portrait with a fixed-height player.
            if (flag) {

                findViewById<ImageView>(R.id.full_screen).setImageDrawable(
                    getDrawable(
                        R.drawable.ic_baseline_fullscreen_24
                    )
                )

                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                val params = findViewById<PlayerView>(R.id.playerView).layoutParams as LinearLayout.LayoutParams
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                // Converts 200 dp to pixels; for example, a density of 2.0 gives 400 px. The cast
                // requires the PlayerView's parent to be a LinearLayout.
                params.height = (200 * applicationContext.resources.displayMetrics.density).toInt()
                findViewById<PlayerView>(R.id.playerView).layoutParams = params

                flag = false
            } else {

                findViewById<ImageView>(R.id.full_screen).setImageDrawable(
                    getDrawable(
                        R.drawable.ic_baseline_fullscreen_exit_24
                    )
                )

                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                val params = findViewById<PlayerView>(R.id.playerView).layoutParams as LinearLayout.LayoutParams
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                params.height = LinearLayout.LayoutParams.MATCH_PARENT
                findViewById<PlayerView>(R.id.playerView).layoutParams = params

                flag = true
            }
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        // The detector is created here rather than in onCreate, so it stays null when the network
        // check fails. onTouchEvent handles that case with a safe call.
        scaleGestureDetector = ScaleGestureDetector(this, CustomOnScaleGestureListener(findViewById<PlayerView>(R.id.playerView)))
        findViewById<Button>(R.id.reportButton).setOnClickListener {
            showAlertDialogButtonClicked()
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        scaleGestureDetector?.onTouchEvent(event)
        // Returns true in every case, so the activity consumes every touch that reaches it.
        return true
    }

    fun showAlertDialogButtonClicked() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this@ExoPlayerKSeriesExpisodeActivity)
        val customLayout: View = layoutInflater.inflate(R.layout.custom_popup_report, null)
        builder.setView(customLayout)

        val dialog = builder.create()

        val reportClick = customLayout.findViewById<LinearLayout>(R.id.reportClick)
        val blockClick = customLayout.findViewById<LinearLayout>(R.id.blockClick)
        // Only the report option is offered here, and block is hidden.
        blockClick.visibility = View.GONE

        reportClick.setOnClickListener {
            dialog.dismiss()
            // MainActivity receives the video id with type "Talent" after the dialog is dismissed.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("videoId", id)
            intent.putExtra("videoType", "Talent")
            startActivity(intent)
        }
        // A transparent window background shows the custom layout's own shape instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

}
