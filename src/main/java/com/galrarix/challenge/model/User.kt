/*
 * Holds one user's account, profile and challenge statistics as a single immutable value.
 */
package com.galrarix.challenge.model

/**
 * Being a data class, equality, hashCode and copy cover all twenty-three properties; the Any-typed
 * ones accept any non-null value and need a cast before type-specific use.
 */
data class User(
    val challengesDone: Int,
    val challengesWon: Int,
    val country: String,
    val createdAt: String,
    val email: String,
    val expTime: String,
    val field_of_experties: String,
    val id: Int,
    val isVerified: String,
    val is_approved: Boolean,
    val otpSentTime: Any,
    val phone: Any,
    val points: Any,
    val profile_url: String,
    val rank: String,
    val registerType: String,
    val role: String,
    val socialId: Any,
    val social_media: String,
    val starValue: String,
    val token: String,
    val updatedAt: String,
    val username: String
)
