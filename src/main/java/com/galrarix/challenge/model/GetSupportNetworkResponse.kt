/*
 * Reads a list of DataItemHelpDesk under key data plus a success flag; both may be null.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

data class GetSupportNetworkResponse(
    @SerializedName("data") val data: List<DataItemHelpDesk>? = null,
    @SerializedName("success") val success: Boolean? = null
)
