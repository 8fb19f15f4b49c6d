/*
 * Bundles an optional sound, a favourite record and a user that Gson reads together from one JSON
 * entry; keys absent from the JSON leave their field null.
 */
package com.simplemobiletools.camera.models

import com.galrarix.challenge.model.User
import com.google.gson.annotations.SerializedName

/**
 * Only sound carries an explicit key name; SoundFavourite and User rely on Gson matching the
 * property names as written.
 */
data class Messages(
    @SerializedName("Sound") var sound: Sounds? = null,
    var SoundFavourite: SoundFavourite? = null,
    var User: User? = null
)
