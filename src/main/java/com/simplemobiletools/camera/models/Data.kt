/*
 * Carries one user record: profile fields, approval flag, counters and a nested SocialMedia
 * object. Every property is nullable and defaults to null.
 */
package com.simplemobiletools.camera.models

import com.google.gson.annotations.SerializedName

/**
 * Only token is a var, so it alone can be reassigned after construction. profile_url,
 * couponCodeCounter and phone are typed Any?, so they accept a value of any type.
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
    val points: Int? = null,
    val registerType: String? = null,
    val socialId: String? = null,
    val rank: String? = null,
    val starValue: String? = null,
    val challengesWon: String? = null,
    val expTime: String? = null,
    val challengesDone: String? = null,
    @SerializedName("social_media")
    val social_media: SocialMedia? = null
)
