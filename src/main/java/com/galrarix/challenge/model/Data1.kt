/*
 * Bundles IDs, string timestamps, nested challenge and user objects, comments, and like, view and
 * comment state.
 */
package com.galrarix.challenge.model

/**
 * Five properties are var, so changing them in place also changes equals and hashCode.
 */
data class Data1(
    val UserId: Int,
    val celebrityChallenge: Celebritychallenge,
    val celebritychallengeId: Int,
    val comments: List<Comment1>,
    val createdAt: String,
    val id: Int,
    val updatedAt: String,
    val userActiveChallenge: UserActiveChallenge,
    val userActiveChallengeId: Int?,
    var commentCount: Int,
    var isLiked: Boolean,
    var isViewed: Boolean,
    var isCommented: Boolean,
    var User: User1
)
