package com.galrarix.challenge.model

/**
 * Reply of reports/user/purchase-points and reports/user/coupon-points; the rows are in
 * data.record.
 */
class PurchasePointModel(
    var success: Boolean = false,
    var data: DataPC? = null
)
