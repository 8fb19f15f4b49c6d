package com.galrarix.challenge.model.celebrity.output.celeb_register

import com.google.gson.annotations.SerializedName

/**
 * Reply of celebrity registration and of kseries/add and kseries/add/details. Both fields are null
 * when absent.
 */
data class ResponseCelebRegister(
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("message")
    val message: String? = null
)
