/*
 * Holds four optional social media strings that Gson reads from capitalized JSON keys; each stays
 * null unless set.
 */
package com.galrarix.challenge.model.celebrity_login

import com.google.gson.annotations.SerializedName

data class SocialMedia(
    @SerializedName("Youtube")
    val youtube: String? = null,
    @SerializedName("Instagram")
    val instagram: String? = null,
    @SerializedName("Twitter")
    val twitter: String? = null,
    @SerializedName("Facebook")
    val facebook: String? = null
)
