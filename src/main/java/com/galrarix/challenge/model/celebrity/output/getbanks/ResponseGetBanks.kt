package com.galrarix.challenge.model.celebrity.output.getbanks

import com.google.gson.annotations.SerializedName

/**
 * Reply of GET bankDetails. Missing keys leave data or success null, so check both before use.
 */
data class ResponseGetBanks(
    @SerializedName("data")
    val data: List<BankCardDataItem>? = null,
    @SerializedName("success")
    val success: Boolean? = null
)
