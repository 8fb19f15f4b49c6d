/*
 * Holds one video record as immutable values; its dates stay raw strings for callers to parse.
 */
package com.galrarix.challenge.model.celebrity

/**
 * Generated equality covers every field, audit timestamps included.
 */
data class KseriesVideoData(
    val createdAt: String,
    val createdBy: String,
    val id: Int,
    val isActive: Boolean,
    val kSeriesMasterId: Int,
    val updatedAt: String,
    val updatedBy: String,
    val uploadedDate: String,
    val videoDescription: String,
    val videoFileLocation: String,
    val videoFileName: String,
    val videoFileThumbNail: String,
    val videoTitle: String
)
