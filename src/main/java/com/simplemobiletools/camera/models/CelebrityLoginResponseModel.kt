/*
 * Holds a nullable Data payload and a nullable success flag, both null by default.
 */
package com.simplemobiletools.camera.models

data class CelebrityLoginResponseModel(
    val `data`: Data? = null,
    val success: Boolean? = null
)
