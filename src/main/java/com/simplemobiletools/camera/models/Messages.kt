package com.simplemobiletools.camera.models

/**
 * Gson reads JSON keys Sound, SoundFavourite and User exactly as named.
 */
data class Messages(
    var Sound: Sounds? = null,
    var SoundFavourite: SoundFavourite? = null,
    var User: User? = null
)
