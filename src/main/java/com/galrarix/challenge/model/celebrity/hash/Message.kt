package com.galrarix.challenge.model.celebrity.hash

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The video a share hash points to (ResponseHashVideo.message). Parcelable because
 * ResponseHashVideo is. No caller reads its fields yet; they follow the video records elsewhere
 * (DataR) and are null when absent.
 */
@Parcelize
data class Message(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("createdById")
    val createdById: Int? = null,
    @SerializedName("video_file")
    val videoFile: String? = null,
    @SerializedName("videoUrlHash")
    val videoUrlHash: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null
) : Parcelable
