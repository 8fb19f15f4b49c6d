/*
 * Maps JSON keys Sound and SoundSection to a sound list and optional section.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("Sound") var sound:List<Sound>,
    @SerializedName("SoundSection") var soundSection: SoundSection?=null
)
