/*
 * Pairs an optional code with a required list of Message entries.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

import java.util.ArrayList

data class CategoryListModel(
    val code:String?=null,
    val msg:ArrayList<Message>
)
