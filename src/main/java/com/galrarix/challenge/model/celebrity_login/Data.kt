/*
 * Holds the account profile carried inside a login reply; Gson maps each JSON key onto the
 * property of the same name, so renaming a property changes the expected key.
 */
package com.galrarix.challenge.model.celebrity_login

import com.google.gson.annotations.SerializedName

/**
 * Only token is a var, so it alone can be replaced after parsing; celebrityCodeMasters, followers
 * and likesCount lack defaults, so callers must supply them and no no-argument constructor exists.
 */
data class Data(
    val country: String? = null,
    val role: String? = null,
    val isVerified: String? = null,
    val field_of_experties: List<String>? = null,
    val profile_url: Any? = null,
    var token: String? = null,
    val couponCodeCounter: Any? = null,
    val createdAt: String? = null,
    val phone: Any? = null,
    val is_approved: Boolean? = null,
    val id: Int? = null,
    val email: String? = null,
    val username: String? = null,
    val updatedAt: String? = null,
    val points: Any? = null,
    val registerType: String? = null,
    val socialId: String? = null,
    val rank: String? = null,
    val starValue: String? = null,
    val challengesWon: String? = null,
    val expTime: String? = null,
    val challengesDone: String? = null,
    @SerializedName("social_media")
    val social_media: SocialMedia? = null,
    val celebrityCodeMasters: List<celebrityCodeMasters>,
    val followers: Int,
    val likesCount: Int,
    val activeSubscriptions: Boolean = false
)
