/*
 * An immutable record with four required fields and no defaults, so every value must be passed in.
 */
package com.galrarix.challenge.model

data class DataR(
    val createdById: Int,
    val createdAt: String,
    val video_file: String,
    val videoUrlHash: String
)
