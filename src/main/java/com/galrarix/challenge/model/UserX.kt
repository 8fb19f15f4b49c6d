/*
 * Immutable holder for one user's profile, account status and challenge statistics; properties
 * typed Any accept whatever value the producer supplies without a type constraint.
 */
package com.galrarix.challenge.model

/**
 * Being a data class, equals, hashCode, copy and toString all cover every listed property.
 */
data class UserX(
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
    val phone: Any,
    val points: Any,
    val prizeMoney: Int,
    val profile_url: String,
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
