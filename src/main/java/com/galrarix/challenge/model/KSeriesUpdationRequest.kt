/*
 * A mutable data class carrying the fields of a series update, with Gson mapping each property to
 * the JSON key named in its annotation.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, except isActive, which defaults to the string "1";
 * isFreeSeries is typed Any, so its JSON type is not fixed.
 */
data class KSeriesUpdationRequest(
    @SerializedName("seriesName") var seriesName: String? = null,
    @SerializedName("seriesDescription") var seriesDescription: String? = null,
    @SerializedName("isActive") var isActive: String? = "1",
    @SerializedName("promoVideoName") var promoVideoName: String? = null,
    @SerializedName("promoVideoLocation") var promoVideoLocation: String? = null,
    @SerializedName("promoVideoThumbNail") var promoVideoThumbNail: String? = null,
    @SerializedName("updatedBy") var updatedBy: String? = null,
    @SerializedName("validity") var validity: List<SingleValidityPrice>? = null,
    @SerializedName("isFreeSeries") var isFreeSeries: Any? = null
)
