package com.galrarix.challenge.model

/**
 * Reply of reports/user/performance-points: one DataPP row per performance points entry.
 */
class PerformancePointsModel(
    var success: Boolean = false,
    var data: List<DataPP>? = null
)
