/*
 * Holds one user record as Gson decodes it from JSON, with each property bound to the key in its
 * @SerializedName annotation rather than to its Kotlin name, so renaming a property leaves the
 * mapping intact.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor and keys
 * missing from the JSON stay null. Properties typed Any? take whatever Gson builds for the value:
 * a String, a Double for a number, a List for an array or a Map for an object. The Int fields need
 * whole numbers: a value such as 2.5 makes decoding fail.
 */
data class UserResult(

    @SerializedName("country")
    val country: Any? = null,

    @SerializedName("role")
    val role: String? = null,

    @SerializedName("isVerified")
    val isVerified: String? = null,

    @SerializedName("field_of_experties")
    val fieldOfExperties: Any? = null,

    @SerializedName("profile_url")
    val profileUrl: String? = null,

    @SerializedName("registerType")
    val registerType: String? = null,

    @SerializedName("starValue")
    val starValue: String? = null,

    @SerializedName("totalShareValue")
    val totalShareValue: Int? = null,

    @SerializedName("enabled")
    val enabled: Boolean? = null,

    @SerializedName("points")
    val points: Float? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("challengeApproval")
    val challengeApproval: String? = null,

    @SerializedName("customerId")
    val customerId: String? = null,

    @SerializedName("rank")
    val rank: String? = null,

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("updatedAt")
    val updatedAt: String? = null,

    @SerializedName("challengesWon")
    val challengesWon: Int? = null,

    @SerializedName("challengesDone")
    val challengesDone: Int? = null,

    @SerializedName("expTime")
    val expTime: Any? = null,

    @SerializedName("otpSentTime")
    val otpSentTime: Any? = null,

    @SerializedName("token")
    val token: Any? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("socialId")
    val socialId: String? = null,

    @SerializedName("prizeMoney")
    val prizeMoney: Int? = null,

    @SerializedName("is_approved")
    val isApproved: Boolean? = null,

    @SerializedName("username")
    val username: String? = null,

    @SerializedName("social_media")
    val socialMedia: Any? = null
)
