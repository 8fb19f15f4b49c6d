/*
 * Holds one user's account, profile and scoring data as an immutable data class whose generated
 * equals, hashCode and copy cover every field.
 */
package com.galrarix.challenge.model

/**
 * Fields typed Any carry no static type, so readers must cast them; isVerified is a String while
 * is_approved is a Boolean.
 */
data class User2(
    val challengesDone: Int,
    val challengesWon: Int,
    val country: String,
    val createdAt: String,
    val customerId: Any,
    val email: String,
    val expTime: Any,
    val field_of_experties: String,
    val id: Int,
    val isVerified: String,
    val is_approved: Boolean,
    val otpSentTime: Any,
    val phone: String,
    val points: Any,
    val prizeMoney: Int,
    val profile_url: Any,
    val rank: String,
    val registerType: String,
    val role: String,
    val socialId: Any,
    val social_media: String,
    val starValue: String,
    val token: Any,
    val updatedAt: String,
    val username: String
)
