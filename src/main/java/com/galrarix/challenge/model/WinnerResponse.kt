/*
 * Pairs a list of Data1 entries with a success flag.
 */
package com.galrarix.challenge.model

import java.util.ArrayList

data class WinnerResponse(
    val data: ArrayList<Data1>,
    val success: Boolean
)
