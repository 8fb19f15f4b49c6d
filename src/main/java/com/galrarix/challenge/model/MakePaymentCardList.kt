/*
 * Pairs a card id, empty by default, with a required Product1.
 */
package com.galrarix.challenge.model

data class MakePaymentCardList(
    var cardId: String = "",
    val product: Product1
)
