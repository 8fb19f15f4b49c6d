/*
 * Holds one performer's entry in a challenge, decoded by Gson, with each JSON key named in
 * @SerializedName mapped to a Kotlin property. Every property is nullable and defaults to null, so
 * a key missing from the JSON leaves its property null. Most properties are read-only. likes,
 * isLiked and commentCount are var, so they can be changed on an existing object without building
 * a new one.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable ones, so changing likes or isLiked changes equality and hashCode.
 */
data class PerformerChallengesItem(
	@SerializedName("isWinnerChallenge") val isWinnerChallenge: Boolean? = null,
	@SerializedName("User") val user: UserResult? = null,
	@SerializedName("video_file") val videoFile: String? = null,
	@SerializedName("enabled") val enabled: Boolean? = null,
	@SerializedName("isViewed") val isViewed: Boolean? = null,
	@SerializedName("isEvaluated") val isEvaluated: Boolean? = null,
	@SerializedName("shareCount") val shareCount: Int? = null,
	@SerializedName("createdAt") val createdAt: String? = null,
	@SerializedName("isCommented") val isCommented: Boolean? = null,
	@SerializedName("gif_file") val gifFile: String? = null,
	@SerializedName("id") val id: Int? = null,
	@SerializedName("viewCount") val viewCount: Int? = null,
	@SerializedName("likes") var likes: Int? = null,
	@SerializedName("updatedAt") val updatedAt: String? = null,
	@SerializedName("play_url") val playUrl: String? = null,
	@SerializedName("isAssetsGenerated") val isAssetsGenerated: String? = null,
	@SerializedName("isLiked") var isLiked: Boolean? = null,
	@SerializedName("thumbnail_file") val thumbnailFile: String? = null,
	@SerializedName("commentCount") var commentCount: Int? = null,
	@SerializedName("videoDuration") val videoDuration: Int? = null,
	@SerializedName("isChallengeApproved") val isChallengeApproved: String? = null,
	@SerializedName("challengeBy") val challengeBy: String? = null,
	@SerializedName("UserId") val userId: Int? = null,
	@SerializedName("name") val name: String? = null,
	@SerializedName("celebritychallengeId") val celebritychallengeId: Int? = null
)
