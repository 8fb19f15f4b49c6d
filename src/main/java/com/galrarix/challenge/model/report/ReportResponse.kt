package com.galrarix.challenge.model.report

import com.google.gson.annotations.SerializedName

/**
 * Reply of challenge/getReports. Missing keys leave data or success null, so check both before use.
 */
data class ReportResponse(

	@field:SerializedName("data")
	val data: List<ReportDataItem>? = null,

	@field:SerializedName("success")
	val success: Boolean? = null
)
