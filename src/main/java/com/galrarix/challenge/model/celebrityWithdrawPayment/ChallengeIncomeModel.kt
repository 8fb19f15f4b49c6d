package com.galrarix.challenge.model.celebrityWithdrawPayment

/**
 * Reply of the three income reports (challenge, subscription, K-series): the totals and records in
 * data, which is null when the key is missing.
 */
class ChallengeIncomeModel(
    var success: Boolean = false,
    var data: Data? = null
)
