/*
 * Holds one DataResult under key data and a success flag, both nullable.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

data class GetChallengeResultDetailResponse(
    @SerializedName("data") val data: DataResult? = null,
    @SerializedName("success") val success: Boolean? = null
)
