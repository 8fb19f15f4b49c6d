/*
 * Groups a list of Data2 entries with a success flag and a message.
 */
package com.galrarix.challenge.model

data class GetComments(
    val data: List<Data2>,
    val success: Boolean,
    val message: String,
)
