/*
 * Describes one entry of the record list that Data holds.
 */
package com.galrarix.challenge.model.celebrityWithdrawPayment

/**
 * Every field except transection_data is typed Any, so readers must check or cast each value
 * before use.
 */
data class RecordData(
    var id: Any,
    var user_id: Any,
    var points: Any,
    var credit: Any,
    var expired: Any,
    var transection_data: String,
    var pointsHistoriesId: Any,
    var celebritychallengesId: Any,
    var subscriptionMembersId: Any,
    var createdAt: Any,
    var updatedAt: Any,
    var subscriptionMember: Any,
)
