/*
 * Immutable holder pairing a username and numeric id with a role and profile URL.
 */
package com.galrarix.challenge.model

data class USER11(
    val username: String,
    val id: Int,
    val role: String,
    val profile_url: String
)
