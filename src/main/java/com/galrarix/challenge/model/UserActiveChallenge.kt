/*
 * Holds one user's challenge entry as an immutable data class: media file references, likes and
 * evaluation and winner flags.
 */
package com.galrarix.challenge.model

/**
 * Equality and hashCode compare all fifteen properties, so two entries with the same id but
 * different likes are unequal.
 */
data class UserActiveChallenge(
    val UserId: Int,
    val celebritychallengeId: Int,
    val challengeBy: String,
    val createdAt: String,
    val gif_file: String,
    val id: Int,
    val isEvaluated: Boolean,
    val isWinnerChallenge: Boolean,
    val likes: Int,
    val name: String,
    val questionarrie: String,
    val thumbnail_file: String,
    val updatedAt: String,
    val video_file: String,
    val play_url: String
)
