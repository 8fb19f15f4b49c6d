/*
 * Immutable snapshot of one challenge user's account, contact, verification and scoring fields.
 * Several fields are typed Any, so callers must check or cast them before use.
 */
package com.galrarix.challenge.model

/**
 * Generated equality compares all twenty-five properties, so two records that differ only in
 * updatedAt are unequal.
 */
data class USerChallengeUser(
    val challengesDone: Int,
    val challengesWon: Int,
    val country: Any,
    val createdAt: String,
    val customerId: Any,
    val email: String,
    val expTime: Any,
    val field_of_experties: Any,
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
    val socialId: String,
    val social_media: Any,
    val starValue: String,
    val token: Any,
    val updatedAt: String,
    val username: String
)
