/*
 * Holds one user's account, contact, verification and challenge-score values in an immutable data
 * class; no property is nullable, so every field needs a non-null value.
 */
package com.galrarix.challenge.model

/**
 * Generated equals and hashCode compare all 25 properties, so two instances are equal only when
 * every field matches, including token and email.
 */
data class User1(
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
