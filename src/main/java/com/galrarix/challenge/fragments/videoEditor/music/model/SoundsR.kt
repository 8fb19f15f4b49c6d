/*
 * Carries the same eleven nullable string fields as Sound, each bound to an identically named JSON
 * key through SerializedName.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike Sound this is not a data class, so two instances compare and hash by identity rather than
 * by their field values.
 */
class SoundsR(
    @SerializedName("audio")
    var audio: String?=null,
    @SerializedName("created")
    var created: String?=null,
    @SerializedName("description")
    var description: String?=null,
    @SerializedName("duration")
    var duration: String?=null,
    @SerializedName("id")
    var id: String?=null,
    @SerializedName("name")
    var name: String?=null,
    @SerializedName("publish")
    var publish: String?=null,
    @SerializedName("sound_section_id")
    var sound_section_id: String?=null,
    @SerializedName("thum")
    var thum: String?=null,
    @SerializedName("uploaded_by")
    var uploaded_by: String?=null,
    @SerializedName("favourite")
    var favourite: String?=null
)
