/*
 * Pairs a Data4 payload with a success flag.
 */
package com.galrarix.challenge.model

data class UserbyId(
    val data: Data4,
    val success: Boolean
)
