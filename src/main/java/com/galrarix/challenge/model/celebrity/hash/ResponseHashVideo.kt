/*
 * Carries a parsed response's success flag and Message, made Parcelable by @Parcelize; absent JSON
 * fields stay null.
 */
package com.galrarix.challenge.model.celebrity.hash

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResponseHashVideo(
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("message")
    val message: Message? = null
) : Parcelable
