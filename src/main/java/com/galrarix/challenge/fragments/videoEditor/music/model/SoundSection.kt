/*
 * Maps JSON keys id and name to nullable strings that default to null.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

import com.google.gson.annotations.SerializedName

data class SoundSection(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null
)
