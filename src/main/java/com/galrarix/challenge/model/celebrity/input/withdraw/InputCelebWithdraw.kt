/*
 * Holds a withdrawal request: an integer amount, a PayPal flag and an email, each nullable.
 */
package com.galrarix.challenge.model.celebrity.input.withdraw

import com.google.gson.annotations.SerializedName

data class InputCelebWithdraw(
    @SerializedName("amount")
    val amount: Int? = null,
    @SerializedName("isPaypal")
    val isPaypal: Boolean? = null,
    @SerializedName("email")
    val email: String? = null
)
