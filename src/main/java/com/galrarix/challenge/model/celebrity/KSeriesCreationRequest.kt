/*
 * Request body for creating a series; each property carries a Gson SerializedName equal to its own
 * name, so renaming a Kotlin property keeps the JSON key.
 */
package com.galrarix.challenge.model.celebrity

import com.galrarix.challenge.model.SingleValidityPrice
import com.google.gson.annotations.SerializedName

/**
 * Unlike the video request, isActive here is the String "1"; validity holds SingleValidityPrice
 * entries, and isFreeSeries is typed Any, so Gson writes whatever runtime type is assigned.
 */
data class KSeriesCreationRequest(


    @SerializedName("seriesName")
    var seriesName: String? = null,
    @SerializedName("seriesDescription")
    var seriesDescription: String? = null,
    @SerializedName("isActive")
    var isActive: String?="1",

    @SerializedName("promoVideoName")
    var promoVideoName: String?=null,
    @SerializedName("promoVideoLocation")
    var promoVideoLocation: String?= null,
    @SerializedName("promoVideoThumbNail")
    var promoVideoThumbNail: String?= null,
    @SerializedName("createdBy")
    var createdBy: String?= null,
    @SerializedName("categoryId")
    var categoryId: String?= null,
    @SerializedName("userId")
    var userId: String?= null,

    @SerializedName("validity")
    var validity: List<SingleValidityPrice> ?= null,
    @SerializedName("isFreeSeries")
    var isFreeSeries: Any?= null,
)
