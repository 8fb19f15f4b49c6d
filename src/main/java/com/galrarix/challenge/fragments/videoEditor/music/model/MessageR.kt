package com.galrarix.challenge.fragments.videoEditor.music.model

/**
 * Holds at most one sound, not a list. It defaults to null when absent.
 */
class MessageR(
    var Sound: SoundsR?=null
)
