/*
 * Groups a required Sound list with an optional SoundSection that defaults to null.
 */
package com.simplemobiletools.camera.music.model

data class Message(
    var Sound: List<Sound>,
    var SoundSection: SoundSection?=null
)
