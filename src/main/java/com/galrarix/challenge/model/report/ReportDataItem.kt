package com.galrarix.challenge.model.report

import com.google.gson.annotations.SerializedName

/**
 * One challenge row of challenge/getReports. Every field is null when its key is missing;
 * createdAt stays the server's ISO date text.
 */
data class ReportDataItem(

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("createdAt")
	val createdAt: String? = null,

	@field:SerializedName("viewCount")
	val viewCount: Int? = null,

	@field:SerializedName("shareCount")
	val shareCount: Int? = null,

	@field:SerializedName("thumbnail_file")
	val thumbnailFile: String? = null
)
