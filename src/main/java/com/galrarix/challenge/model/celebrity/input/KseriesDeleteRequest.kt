/*
 * Wraps one mutable, non-null updatedBy string as a plain request model.
 */
package com.galrarix.challenge.model.celebrity.input

data class KseriesDeleteRequest(
    var updatedBy: String
)
