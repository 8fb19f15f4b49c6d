package com.simplemobiletools.camera.models

import com.galrarix.challenge.model.User

/**
 * Gson reads JSON keys Sound, SoundFavourite and User exactly as named.
 */
data class Messages(
    var Sound: Sounds? = null,
    var SoundFavourite: SoundFavourite? = null,
    var User: User? = null
)
