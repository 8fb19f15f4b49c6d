/*
 * Pairs a success flag with the Data holding point totals and history.
 */
package com.galrarix.challenge.model.getPoint

data class GetPoints (

    val data: Data,
    val success: Boolean
)
