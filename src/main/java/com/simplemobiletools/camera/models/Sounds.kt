/*
 * Maps one sound entry from JSON into nullable string fields, including audio, thum and
 * sound_section_id.
 */
package com.simplemobiletools.camera.models

import com.google.gson.annotations.SerializedName

/**
 * Every field, even duration and created, stays a String, so callers convert numbers or times
 * themselves; keys absent from the JSON leave the default null.
 */
data class Sounds (

	@SerializedName("audio") var audio : String? = null,
	@SerializedName("created") var created : String? = null,
	@SerializedName("description") var description : String? = null,
	@SerializedName("duration") var duration : String? = null,
	@SerializedName("id") var id : String? = null,
	@SerializedName("name") var name : String? = null,
	@SerializedName("publish") var publish : String? = null,
	@SerializedName("sound_section_id") var sound_section_id : String? = null,
	@SerializedName("thum") var thum : String? = null,
	@SerializedName("uploaded_by") var uploaded_by : String? = null
)
