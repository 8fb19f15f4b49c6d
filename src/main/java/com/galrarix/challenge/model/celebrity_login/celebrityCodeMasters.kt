/*
 * Wraps one optional ref_code string, which is null unless given.
 */
package com.galrarix.challenge.model.celebrity_login

data class celebrityCodeMasters(
    val ref_code: String? = null
)
