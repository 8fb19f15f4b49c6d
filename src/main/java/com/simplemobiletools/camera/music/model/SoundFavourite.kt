/*
 * Record linking a sound_id to a user_id, with id and created; SerializedName keeps the Gson JSON
 * keys fixed even if the properties are renamed.
 */
package com.simplemobiletools.camera.music.model

import com.google.gson.annotations.SerializedName

data class SoundFavourite(

    @SerializedName("created")
    var created:String?=null,
    @SerializedName("id")
    var id:String?=null,
    @SerializedName("sound_id")
    var sound_id:String?=null,
    @SerializedName("user_id")
    var user_id:String?=null

)
