/*
 * Holds one user's challenge entry as read from JSON with Gson: who posted it, the celebrity
 * challenge it answers, the media files and URL, and its counts and flags.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * Only the user property names its JSON key, "User"; Gson matches each other property to a key
 * spelled exactly like it, underscores included.
 */
data class UserChallengeData(
    @SerializedName("User") val user: USerChallengeUser,
    val UserId: Int,
    val celebritychallenge: UserCelebritychallenge,
    val celebritychallengeId: Int,
    val challengeBy: String,
    val comments: List<Any>,
    val createdAt: String,
    val gif_file: String,
    val id: Int,
    val isCommented: Boolean,
    val isEvaluated: Boolean,
    val isLiked: Boolean,
    val isViewed: Boolean,
    val isWinnerChallenge: Boolean,
    val likes: Int,
    val name: String,
    val questionarrie: String,
    val shareCount: Int,
    val thumbnail_file: String,
    val play_url: String,
    val updatedAt: String,
    val video_file: String,
    val viewCount: Int
)
