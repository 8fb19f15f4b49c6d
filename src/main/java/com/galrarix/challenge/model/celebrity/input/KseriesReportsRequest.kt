/*
 * Wraps one mutable, non-null performerId integer as a plain request model.
 */
package com.galrarix.challenge.model.celebrity.input

data class KseriesReportsRequest(
    var performerId: Int,
)
