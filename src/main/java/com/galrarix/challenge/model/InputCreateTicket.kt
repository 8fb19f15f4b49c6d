/*
 * Holds ticket type, title and description as nullable vars that start null and can each be set
 * one by one.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

data class InputCreateTicket(
    @SerializedName("ticketType")
    var ticketType: String? = null, // String & NULL

    @SerializedName("ticketTitle")
    var ticketTitle: String? = null, // String & NULL

    @SerializedName("ticketDesc")
    var ticketDesc: String? = null, // String & NULL
)
