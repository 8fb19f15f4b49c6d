/*
 * Carries one saved card's fields as Gson reads them from JSON, each keyed by the name in its
 * SerializedName annotation. Every field is a nullable String that stays null when its key is
 * absent, so callers must check for null before use.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SavedCards {

    /**
     * Expose only matters when Gson is built to exclude fields without it, and every field here
     * carries it.
     */
    @SerializedName("address_city")
    @Expose
    var address_city: String? = null

    @SerializedName("address_country")
    @Expose
    var address_country: String? = null

    @SerializedName("address_line1")
    @Expose
    var address_line1: String? = null

    @SerializedName("address_line1_check")
    @Expose
    var address_line1_check: String? = null

    @SerializedName("address_line2")
    @Expose
    var address_line2: String? = null

    @SerializedName("address_state")
    @Expose
    var address_state: String? = null

    @SerializedName("address_zip")
    @Expose
    var address_zip: String? = null

    @SerializedName("address_zip_check")
    @Expose
    var address_zip_check: String? = null

    @SerializedName("brand")
    @Expose
    var brand: String? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("customer")
    @Expose
    var customer: String? = null

    @SerializedName("cvc_check")
    @Expose
    var cvc_check: String? = null

    @SerializedName("dynamic_last4")
    @Expose
    var dynamic_last4: String? = null

    /**
     * Declared as String, so a JSON number here goes to Gson's string adapter and is kept as its
     * text.
     */
    @SerializedName("exp_month")
    @Expose
    var exp_month: String? = null

    @SerializedName("exp_year")
    @Expose
    var exp_year: String? = null

    @SerializedName("fingerprint")
    @Expose
    var fingerprint: String? = null

    @SerializedName("funding")
    @Expose
    var funding: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("last4")
    @Expose
    var last4: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * Named object1 because object is a Kotlin keyword, and the annotation still binds it to the
     * JSON key object.
     */
    @SerializedName("object")
    @Expose
    var object1: String? = null

    @SerializedName("tokenization_method")
    @Expose
    var tokenization_method: String? = null

}
