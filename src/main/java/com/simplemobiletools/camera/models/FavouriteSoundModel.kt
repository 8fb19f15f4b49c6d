/*
 * Pairs an optional code string with a required ArrayList of Messages that has no default.
 */
package com.simplemobiletools.camera.models

import java.util.ArrayList

data class FavouriteSoundModel(
    val code: String? = null,
    val msg: ArrayList<Messages>
)
