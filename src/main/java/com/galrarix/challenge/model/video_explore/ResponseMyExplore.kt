/*
 * Wraps an explore response as a nullable success flag and a mutable list of DataItem entries.
 */
package com.galrarix.challenge.model.video_explore

import com.google.gson.annotations.SerializedName

data class ResponseMyExplore(

	@field:SerializedName("data")
	val data: MutableList<DataItem>? = null,

	@field:SerializedName("success")
	val success: Boolean? = null
)
