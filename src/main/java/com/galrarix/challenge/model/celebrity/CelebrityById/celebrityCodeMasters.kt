/*
 * Holds an optional ref_code that defaults to null, so it can be built without arguments.
 */
package com.galrarix.challenge.model.celebrity.CelebrityById

data class celebrityCodeMasters(
    val ref_code: String? = null
)
