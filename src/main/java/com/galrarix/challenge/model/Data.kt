/*
 * Holds one challenge record parsed from JSON with Gson, including its author, category, media
 * files, counters and questionnaire; every property except user is matched to a JSON key of the
 * same name.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * The var fields (such as id and isLiked) can be changed after parsing; winners is the only
 * nullable list, and the Any-typed fields take whatever JSON value arrives.
 */
data class Data(
    val CategoryId: Int,
    @SerializedName("User") val user: User,
    val UserId: Int,
    val challengePerformers: List<Int>,
    val challenge_end_date: String,
    val challenge_execution_time: String,
    val createdAt: String,
    val description: String,
    val gif_file: String,
    var id: Int =-1,
    val likes: Int,
    val name: String,
    val noofRetakes: Int,
    val prize: Int,
    val questionarrie: List<Questionarrie>,
    val shareCount: Int,
    val status: String,
    val thumbnail_file: String,
    val updatedAt: String,
    val videoDuration: Int,
    val video_file: String,
    val play_url: String,
    val viewCount: Int,
    val winners: List<Int>?,
    val Category: Category,
    val videoUrlHash:String,
    var isLiked:Boolean,
    var isEliteChallenge: Int,
    var maxParticipant: Any,
    var paymentType: Any,
    var points: Any,
    var videoType: String
)
