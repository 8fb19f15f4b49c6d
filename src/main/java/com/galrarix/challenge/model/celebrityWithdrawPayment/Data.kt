/*
 * Holds income, spent and balance totals, typed Any, plus RecordData entries.
 */
package com.galrarix.challenge.model.celebrityWithdrawPayment

data class Data(
    var total_income: Any,
    var total_spent: Any,
    var balance: Any,
    var record: List<RecordData>,
)
