package com.galrarix.challenge.model.addCategory

import com.galrarix.challenge.model.category.DataItem
import com.google.gson.annotations.SerializedName

/**
 * Reply of category/add: data is the category just created. Every field is null when absent.
 */
data class CategoryNetworkResponse(
    @SerializedName("data")
    val data: DataItem? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("message")
    val message: String? = null
)
