/*
 * Response wrapper: Gson maps the JSON "data" array into kseriesVideoList beside a success flag.
 */
package com.galrarix.challenge.model.celebrity

import com.google.gson.annotations.SerializedName

data class KSeriesVideoListResponse(
    @SerializedName("data")
    val kseriesVideoList: List<KseriesVideoData>,
    val success: Boolean
)
