/*
 * Immutable user record whose four non-null fields get generated equals, hashCode and copy().
 */
package com.galrarix.challenge.model.celebrity

data class Userdata(
    val id: Int,
    val username: String,
    val registerType: String,
    val profile_url: String
)
