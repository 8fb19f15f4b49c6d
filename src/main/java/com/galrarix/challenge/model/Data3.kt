/*
 * Wraps a single withdrawal fee as a whole number.
 */
package com.galrarix.challenge.model

data class Data3(
    val withDrawFee: Int
)
