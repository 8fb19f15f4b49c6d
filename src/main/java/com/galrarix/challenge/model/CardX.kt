/*
 * Mutable card record holding the billing address, check results, brand, expiry, last four digits
 * and a nested Metadata object.
 */
package com.galrarix.challenge.model

class CardX {
    var address_city: String = ""
    var address_country: String = ""
    var address_line1: String = ""
    var address_line1_check: String = ""
    var address_line2: Any? = null
    var address_state: String = ""
    var address_zip: String = ""
    var address_zip_check: String = ""
    var brand: String = ""
    var country: String = ""
    var cvc_check: String = ""
    var dynamic_last4: Any? = null
    /**
     * Expiry month and year start as null, unlike the string fields, which start empty.
     */
    var exp_month: Int? = null
    var exp_year: Int? = null
    var funding: String = ""
    var id: String = ""
    var last4: String = ""
    var metadata: Metadata = Metadata()
    var name: String = ""
    /**
     * Backticks let the reserved word object serve as a property name.
     */
    var `object`: String = ""
    var tokenization_method: Any? = null
}
