/*
 * Maps the Gson keys success and message; either field is null when the key is absent.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class GeneralNotificationResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: ArrayList<MessageItem>? = null
)
