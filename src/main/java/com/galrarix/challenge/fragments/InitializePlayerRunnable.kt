/*
 * Releases any player the editor already has, then builds a new ExoPlayer for the file at strPath.
 * It attaches the player to the player view with the fragment as listener and starts playback once
 * prepared. Nothing happens when the fragment has no activity.
 */
package com.galrarix.challenge.fragments

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import java.io.File

/** On the main thread: a player for the editor's current file, shown in its player view. */
class InitializePlayerRunnable(private val fragment: VideoEditorFragment) : Runnable {
    override fun run() {
        val activity = fragment.activity ?: return
        // The old player is released before it is replaced, so two players never play at once.
        fragment.exoPlayer?.release()
        val player = SimpleExoPlayer.Builder(activity).build()
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(fragment.strPath))))
        player.addListener(fragment)
        fragment.playerView?.player = player
        player.prepare()
        player.playWhenReady = true
        fragment.exoPlayer = player
    }
}
