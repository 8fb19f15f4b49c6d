package com.galrarix.challenge.model.addCategory

import com.google.gson.annotations.SerializedName

/**
 * Body of category/add: the name of the new category.
 */
data class InputCategory(
    @SerializedName("name")
    val name: String = ""
)
