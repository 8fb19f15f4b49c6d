/*
 * Pairs a nullable code string with a nullable msg string, both defaulting to null.
 */
package com.simplemobiletools.camera.music.model

data class AddFavouriteSoundModel(
    var code:String?= null,
    var msg:String?= null
)
