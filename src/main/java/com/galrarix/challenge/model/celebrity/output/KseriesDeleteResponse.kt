/*
 * Models a kseries delete reply, whose JSON keys match the property names.
 */
package com.galrarix.challenge.model.celebrity.output

data class KseriesDeleteResponse(
    val kseries: List<Any>,
    val message: String,
    val success: Boolean
)
