/*
 * Carries a celebrity's registration details, and Gson maps each property to the JSON key named in
 * its annotation.
 */
package com.galrarix.challenge.model.celebrity.input.celeb_register

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Gson can build it from JSON with keys missing and, by
 * default, leaves null properties out when writing JSON.
 */
data class InputRegister(
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("field_of_experties")
    val fieldOfExperties: List<String>? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("social_media")
    val socialMedia: List<String>? = null
)
