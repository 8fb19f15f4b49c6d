package com.galrarix.challenge.model

/**
 * Reply of reports/celebrity/total-balance. data holds available_purchase_points and is null when
 * the key is missing.
 */
class CelebrityTotalBalanceModel(
    var success: Boolean = false,
    var data: DataT? = null
)
