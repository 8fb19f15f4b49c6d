package com.galrarix.challenge.fragments.videoEditor.music.model

/**
 * Pairs a section's sound list with its section details, which may be absent and default to null.
 */
data class Message(
    var Sound:List<Sound>,
    var SoundSection: SoundSection?=null
)
