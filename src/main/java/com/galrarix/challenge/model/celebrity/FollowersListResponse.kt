package com.galrarix.challenge.model.celebrity

import com.google.gson.annotations.SerializedName

/**
 * Reply of celebrity/followerList/{celebrityId}. Missing keys leave data or success null.
 */
data class FollowersListResponse(
    @SerializedName("data")
    val data: List<FollowerListData>? = null,
    @SerializedName("success")
    val success: Boolean? = null
)
