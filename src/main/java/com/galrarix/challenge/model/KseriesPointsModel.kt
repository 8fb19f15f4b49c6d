package com.galrarix.challenge.model

/**
 * Reply of reports/user/kseries-points: one DataPK row per K-series points entry.
 */
class KseriesPointsModel(
    var success: Boolean = false,
    var data: List<DataPK>? = null
)
