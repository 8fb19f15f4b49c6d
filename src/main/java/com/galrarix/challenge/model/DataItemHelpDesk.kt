/*
 * Gson fills each property from the JSON key in its SerializedName annotation; all are nullable
 * with null defaults, so absent keys stay null.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

/**
 * The key "UserId" is capitalised, unlike the others, and createdById is typed Any? so it accepts
 * any JSON type.
 */
data class DataItemHelpDesk(

    @field:SerializedName("ticketTitle")
    val ticketTitle: String? = null,

    @field:SerializedName("createdAt")
    val createdAt: String? = null,

    @field:SerializedName("ticketRef")
    val ticketRef: String? = null,

    @field:SerializedName("UserId")
    val userId: Int? = null,

    @field:SerializedName("ticketStatus")
    val ticketStatus: String? = null,

    @field:SerializedName("ticketDesc")
    val ticketDesc: String? = null,

    @field:SerializedName("ticketType")
    val ticketType: String? = null,

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("createdById")
    val createdById: Any? = null,

    @field:SerializedName("updatedAt")
    val updatedAt: String? = null
)
