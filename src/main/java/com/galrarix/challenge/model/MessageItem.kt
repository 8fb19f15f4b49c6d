/*
 * Maps one message record from JSON through Gson; all nine fields are read-only and nullable, so
 * absent keys stay null.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * The userId property reads the capitalised JSON key UserId and is typed Any; dates stay raw
 * strings.
 */
data class MessageItem(
    @SerializedName("expiryDate")
    val expiryDate: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("UserId")
    val userId: Any? = null,
    @SerializedName("isRead")
    val isRead: Boolean? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null
)
