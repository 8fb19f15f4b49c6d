/*
 * Maps a favourite entry from JSON: its own id, the sound_id and user_id it links, and created,
 * all nullable strings.
 */
package com.simplemobiletools.camera.models

import com.google.gson.annotations.SerializedName

data class SoundFavourite (

	@SerializedName("created") var created : String? = null,
	@SerializedName("id") var id : String? = null,
	@SerializedName("sound_id") var sound_id : String? = null,
	@SerializedName("user_id") var user_id : String? = null
)
