/*
 * Holds one challenge record as Gson parses it from JSON, with nested user, performer-challenge
 * and questionnaire objects typed by their own model classes. Each JSON key, whether PascalCase,
 * camelCase or snake_case, is bound to a camelCase property through a field-targeted
 * SerializedName, since Gson reads backing fields rather than Kotlin properties. Any key absent
 * from the payload leaves its property null, so every reader must null-check before use.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter defaults to null, Kotlin emits a no-argument constructor,
 * which Gson can use to build an instance before filling fields from JSON. Being a data class,
 * equality and hashCode compare all properties, lists included. Some flags, such as
 * isAssetsGenerated and isChallengeApproved, are Strings rather than Booleans, and totalPoints is
 * a Float, so JSON values must match those types. The winners list is untyped, so Gson fills it
 * with maps, strings, booleans and Doubles, for example 3 becomes 3.0.
 */
data class DataResult(

	@field:SerializedName("CategoryId")
	val categoryId: Int? = null,

	@field:SerializedName("User")
	val user: User? = null,

	@field:SerializedName("description")
	val description: String? = null,

	@field:SerializedName("video_file")
	val videoFile: String? = null,

	@field:SerializedName("prize")
	val prize: Int? = null,

	@field:SerializedName("enabled")
	val enabled: Boolean? = null,

	@field:SerializedName("isViewed")
	val isViewed: Boolean? = null,

	@field:SerializedName("challengePerformers")
	val challengePerformers: List<Int?>? = null,

	@field:SerializedName("shareCount")
	val shareCount: Int? = null,

	@field:SerializedName("totalPerformers")
	val totalPerformers: Int? = null,

	@field:SerializedName("createdAt")
	val createdAt: String? = null,

	@field:SerializedName("isCommented")
	val isCommented: Boolean? = null,

	@field:SerializedName("gif_file")
	val gifFile: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("viewCount")
	val viewCount: Int? = null,

	@field:SerializedName("categories")
	val categories: Int? = null,

	@field:SerializedName("likes")
	val likes: Int? = null,

	@field:SerializedName("updatedAt")
	val updatedAt: String? = null,

	@field:SerializedName("performerChallenges")
	val performerChallenges: List<PerformerChallengesItem?>? = null,

	@field:SerializedName("winners")
	val winners: List<Any?>? = null,

	@field:SerializedName("challenge_end_date")
	val challengeEndDate: String? = null,

	@field:SerializedName("play_url")
	val playUrl: String? = null,

	@field:SerializedName("isAssetsGenerated")
	val isAssetsGenerated: String? = null,

	@field:SerializedName("questionarrie")
	val questionarrie: List<QuestionarrieItem?>? = null,

	@field:SerializedName("noofRetakes")
	val noofRetakes: Int? = null,

	@field:SerializedName("isLiked")
	val isLiked: Boolean? = null,

	@field:SerializedName("thumbnail_file")
	val thumbnailFile: String? = null,

	@field:SerializedName("celebrityShareValue")
	val celebrityShareValue: Int? = null,

	@field:SerializedName("videoUrlHash")
	val videoUrlHash: String? = null,

	@field:SerializedName("videoDuration")
	val videoDuration: Int? = null,

	@field:SerializedName("isChallengeApproved")
	val isChallengeApproved: String? = null,

	@field:SerializedName("challengeBy")
	val challengeBy: String? = null,

	@field:SerializedName("celebrityRewardValue")
	val celebrityRewardValue: Int? = null,

	@field:SerializedName("UserId")
	val userId: Int? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("totalPoints")
	val totalPoints: Float? = null,

	@field:SerializedName("reviewStatus")
	val reviewStatus: String? = null,

	@field:SerializedName("winnerShareValue")
	val winnerShareValue: Int? = null,

	@field:SerializedName("challenge_execution_time")
	val challengeExecutionTime: String? = null,

	@field:SerializedName("status")
	val status: String? = null
)
