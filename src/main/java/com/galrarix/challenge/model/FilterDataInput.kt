/*
 * One mutable field, the category ids, serialised under the key categoryId.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * Typed POST body of challenge/getChallenge, like RankBody. Null by default, and default Gson omits
 * null fields from output.
 */
class FilterDataInput {

    /**
     * An empty list, unlike null, is still written, as an empty JSON array.
     */
    @SerializedName("categoryId")
    var categoryId: List<Int>? = null
}
