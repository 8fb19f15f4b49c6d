/*
 * Wraps the server's reply to adding a bank account: the stored Data record, a success flag and a
 * message, each null if absent.
 */
package com.galrarix.challenge.model.celebrity.output.addbank

import com.google.gson.annotations.SerializedName

data class ResponseAddCelebBank(
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("message")
    val message: String? = null
)
