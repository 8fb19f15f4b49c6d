/*
 * Pairs a list of Data items with a non-null success flag.
 */
package com.galrarix.challenge.model

data class GetChallenge(
    val data: List<Data>,
    val success: Boolean
)
