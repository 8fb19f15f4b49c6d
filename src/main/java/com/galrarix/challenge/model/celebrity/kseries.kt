/*
 * Holds one series record as Gson reads it from JSON, matching each property to the JSON key in
 * its annotation. All properties except likes are typed Any?, so Gson keeps whatever JSON type
 * arrives; a number comes back as a Double and an object as a map, and callers must cast before
 * use. Keys missing from the JSON leave their property null.
 */
package com.galrarix.challenge.model.celebrity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use to build the object before filling in the keys present. Being a data class, equality and
 * copy compare and carry over all the properties.
 */
data class kseries(
    @SerializedName("categoryId")
    var categoryId: Any? = null,
    @SerializedName("celebrityShare")
    var celebrityShare: Any? = null,
    @SerializedName("createdAt")
    var createdAt: Any? = null,
    @SerializedName("createdBy")
    var createdBy: Any? = null,
    @SerializedName("headerView")
    var headerView: Any? = null,
    @SerializedName("id")
    var id: Any? = null,
    @SerializedName("isActive")
    var isActive: Any? = null,
    @SerializedName("isFreeSeries")
    var isFreeSeries: Any? = null,
    @SerializedName("likes")
    var likes: String? = null,
    @SerializedName("promoVideoLocation")
    var promoVideoLocation: Any? = null,
    @SerializedName("promoVideoName")
    var promoVideoName: Any? = null,
    @SerializedName("promoVideoThumbNail")
    var promoVideoThumbNail: Any? = null,
    @SerializedName("promotedSeries")
    var promotedSeries: Any? = null,
    @SerializedName("seriesDescription")
    var seriesDescription: Any? = null,
    @SerializedName("seriesName")
    var seriesName: Any? = null,
    @SerializedName("suscribecount")
    var suscribecount: Any? = null,
    @SerializedName("updatedAt")
    var updatedAt: Any? = null,
    @SerializedName("updatedBy")
    var updatedBy: Any? = null,
    @SerializedName("userId")
    var userId: Any? = null,
    @SerializedName("viewCount")
    var viewCount: Any? = null
)
