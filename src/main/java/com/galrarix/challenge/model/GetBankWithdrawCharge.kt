/*
 * Bundles a Data3 payload with non-null success and error flags and a message.
 */
package com.galrarix.challenge.model

data class GetBankWithdrawCharge(
    val data: Data3,
    val success: Boolean,
    val error: Boolean,
    val message: String
)
