/*
 * Request model for adding a video to a series; every property is nullable, mutable and defaulted.
 */
package com.galrarix.challenge.model.celebrity

/**
 * Left unset, isActive stays 1 and kSeriesMasterId stays 0.
 */
data class KSeriesAddVideoRequest(
    var createdBy: String? = null,
    var isActive: Int? = 1,
    var kSeriesMasterId: Int? = 0,
    var updatedBy: String? = null,
    var uploadedDate: String? = null,
    var videoDescription: String? = null,
    var videoFileLocation: String? = null,
    var videoFileName: String? = null,
    var videoFileThumbNail: String? = null,
    var videoTitle: String? = null
)
