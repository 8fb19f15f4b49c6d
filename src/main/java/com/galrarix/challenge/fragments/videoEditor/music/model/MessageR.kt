/*
 * Wraps one optional SoundsR read from the JSON key Sound.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

import com.google.gson.annotations.SerializedName

class MessageR(
    @SerializedName("Sound") var sound: SoundsR?=null
)
