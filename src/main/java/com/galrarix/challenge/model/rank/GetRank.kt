/*
 * Wraps a rank response as a list of Data records with a success flag.
 */
package com.galrarix.challenge.model.rank

data class GetRank(
    val data: List<Data>,
    val success: Boolean
)
