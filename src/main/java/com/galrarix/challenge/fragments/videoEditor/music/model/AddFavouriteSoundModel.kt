/*
 * Holds a code and message string, each null by default.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

data class AddFavouriteSoundModel(
    var code:String? = null,
    var msg: String? = null
)
