/*
 * Request body that Gson writes as a categoryId list.
 */
package com.galrarix.challenge.model.rank

import com.google.gson.annotations.SerializedName

class RankBody {

    /**
     * If this stays null, Gson omits the key by default.
     */
    @SerializedName("categoryId")
    var categoryId: List<Int>? = null
}
