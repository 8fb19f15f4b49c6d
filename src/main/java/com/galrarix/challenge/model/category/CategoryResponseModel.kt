package com.galrarix.challenge.model.category

import com.google.gson.annotations.SerializedName

/**
 * Reply of GET category/. Missing keys leave data or success null, so check both before use.
 */
data class CategoryResponseModel(
    @SerializedName("data")
    val data: List<DataItem>? = null,
    @SerializedName("success")
    val success: Boolean? = null
)
