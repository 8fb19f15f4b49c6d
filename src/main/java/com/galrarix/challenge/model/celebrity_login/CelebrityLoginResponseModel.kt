/*
 * Login reply wrapper: a nullable success flag and an optional Data payload.
 */
package com.galrarix.challenge.model.celebrity_login

data class CelebrityLoginResponseModel(
    val `data`: Data? = null,
    val success: Boolean? = null
)
