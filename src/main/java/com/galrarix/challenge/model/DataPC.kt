/*
 * Wraps a nullable list of RecordP values, null until one is assigned.
 */
package com.galrarix.challenge.model

data class DataPC(
    var record: List<RecordP>? = null
)
