/*
 * Holds one challenge record with its video files and URLs, prize, dates kept as strings, and
 * counters and flags for likes, views and comments.
 */
package com.galrarix.challenge.model

/**
 * Six properties are var so counts and flags can be updated in place; since equality and hashCode
 * use every constructor property, such updates change both.
 */
data class Celebritychallenge(
    val videoUrlHash: String,
    val CategoryId: Int,
    val UserId: Int,
val categories: Any,
val challengeBy: String,
val challenge_end_date: String,
val challenge_execution_time: String,
val createdAt: String,
val description: String,
val gif_file: String,
val id: Int,
var likes: Int,
val name: String,
val noofRetakes: Int,
val prize: Int,
val shareCount: Int,
val status: String,
val thumbnail_file: String,
val updatedAt: String,
val videoDuration: Int,
val video_file: String,
val play_url: String,
var viewCount: Int,
var commentCount: Int,
var isLiked: Boolean,
var isViewed: Boolean,
var isCommented: Boolean,

val User: USER11,
val videoType: String
)
