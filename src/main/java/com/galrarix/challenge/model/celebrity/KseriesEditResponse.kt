package com.galrarix.challenge.model.celebrity

import com.google.gson.annotations.SerializedName

/**
 * Reply of kseries/update/by/{kseriesid}. Both fields are null when absent.
 */
data class KseriesEditResponse(
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("message")
    val message: String? = null
)
