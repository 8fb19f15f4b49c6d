/*
 * Carries four optional social-media values that Gson reads from capitalised JSON keys such as
 * Youtube.
 */
package com.simplemobiletools.camera.models

import com.google.gson.annotations.SerializedName

/**
 * A key that is missing leaves its field null, so readers must handle each value being absent.
 */
data class SocialMedia (
        @SerializedName("Youtube")
        val youtube: String? = null,

        @SerializedName("Instagram")
        val instagram: String? = null,

        @SerializedName("Twitter")
        val twitter: String? = null,

        @SerializedName("Facebook")
        val facebook: String? = null
)
