/*
 * Holds one comment's text, author, timestamps and linking IDs.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills user from the JSON key User, and the other properties use their own names as keys.
 */
data class Data2(
    val id: Int,
    val comment: String,
    val createdAt: String,
    val updatedAt: String,
    val celebritychallengeId: String,
    val userActiveChallengeId: Int,
    val UserId: Int,
    @SerializedName("User") val user: User2
)
