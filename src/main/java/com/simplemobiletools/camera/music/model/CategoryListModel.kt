/*
 * Wraps a nullable code with a required list of Message entries.
 */
package com.simplemobiletools.camera.music.model

data class CategoryListModel(
    val code: String?=null,
    val msg: ArrayList<Message>
)
