/*
 * Describes one video entry in an explore response, filled from JSON by Gson. Each property is
 * nullable and defaults to null, so a key absent from the JSON leaves its property null. The
 * @field target puts each JSON name on the backing field, which is what Gson reads. Timestamps
 * stay raw strings, and isAssetsGenerated and isChallengeApproved are strings, not Booleans.
 */
package com.galrarix.challenge.model.video_explore

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin on the JVM also generates a
 * no-argument constructor, which Gson can call before setting the fields.
 */
data class DataItem(

	@field:SerializedName("play_url")
	val playUrl: String? = null,

	@field:SerializedName("isAssetsGenerated")
	val isAssetsGenerated: String? = null,

	@field:SerializedName("isLiked")
	val isLiked: Boolean? = null,

	@field:SerializedName("thumbnail_file")
	val thumbnailFile: String? = null,

	@field:SerializedName("challengeType")
	val challengeType: String? = null,

	@field:SerializedName("video_file")
	val videoFile: String? = null,

	@field:SerializedName("enabled")
	val enabled: Boolean? = null,

	@field:SerializedName("isViewed")
	val isViewed: Boolean? = null,

	@field:SerializedName("commentCount")
	val commentCount: Int? = null,

	@field:SerializedName("createdAt")
	val createdAt: String? = null,

	@field:SerializedName("isChallengeApproved")
	val isChallengeApproved: String? = null,

	@field:SerializedName("isCommented")
	val isCommented: Boolean? = null,

	@field:SerializedName("gif_file")
	val gifFile: String? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("createdById")
	val createdById: Int? = null,

	@field:SerializedName("updatedAt")
	val updatedAt: String? = null
)
