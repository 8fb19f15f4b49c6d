/*
 * A mutable record whose defaults give an empty ref_code, is_active false and bonus_point zero.
 */
package com.galrarix.challenge.model

data class DataValidate(
    var ref_code: String ="",
    var is_active: Boolean=false,
    var bonus_point: Int=0
)
