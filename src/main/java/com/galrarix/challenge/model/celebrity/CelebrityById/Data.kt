/*
 * Holds one celebrity's profile, account and contact values, with nested social links and a code
 * list; only the last four fields have defaults, so every other field must be supplied.
 */
package com.galrarix.challenge.model.celebrity.CelebrityById

data class Data(
    val country: String,
    val createdAt: String,
    val email: String,
    val expTime: Any,
    val field_of_experties: List<String>,
    val id: Int,
    val isVerified: String,
    val is_approved: Boolean,
    val otpSentTime: Any,
    val phone: Any,
    val points: Any,
    val profile_url: Any,
    val rank: String,
    val registerType: String,
    val role: String,
    val socialId: Any,
    val social_media: SocialMedia,
    val celebrityCodeMasters: List<com.galrarix.challenge.model.celebrity_login.celebrityCodeMasters>,
    val starValue: String,
    val token: Any,
    val updatedAt: String,
    val username: String,

    // Optional fields, defaulting to zero / false when absent
    val followers: Int = 0,
    val following: Boolean = false,
    val activeSubscriptions: Boolean = false,
    val likesCount: Int = 0
)
