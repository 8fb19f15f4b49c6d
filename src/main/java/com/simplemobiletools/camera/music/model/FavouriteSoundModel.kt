/*
 * Same shape as CategoryListModel, but its required list holds Messages rather than Message.
 */
package com.simplemobiletools.camera.music.model

data class FavouriteSoundModel(
    val code: String?=null,
    val msg: ArrayList<Messages>
)
