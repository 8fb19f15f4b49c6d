/*
 * Immutable record for one challenge with its nested category, user and question list, plus
 * counters such as likes, views, shares and retakes, while its dates and file references stay
 * plain strings.
 */
package com.galrarix.challenge.model

/**
 * Because winners is typed Any, readers must check its runtime type before use.
 */
data class UserCelebritychallenge(
    val Category: UserChallengeCategory,
    val CategoryId: Int,
    val User: UserX,
    val UserId: Int,
    val categories: String,
    val challengeBy: String,
    val challenge_end_date: String,
    val challenge_execution_time: String,
    val createdAt: String,
    val description: String,
    val gif_file: String,
    val id: Int,
    val likes: Int,
    val name: String,
    val noofRetakes: Int,
    val prize: Int,
    val questionarrie: List<UserChallengeQuestionarrie>,
    val shareCount: Int,
    val status: String,
    val thumbnail_file: String,
    val updatedAt: String,
    val videoDuration: Int,
    val video_file: String,
    val viewCount: Int,
    val winners: Any,
    val play_url: String,
)
