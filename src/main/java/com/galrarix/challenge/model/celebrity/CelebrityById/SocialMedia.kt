/*
 * Groups four required, non-null profile strings for a celebrity record.
 */
package com.galrarix.challenge.model.celebrity.CelebrityById

data class SocialMedia(
    val Facebook: String,
    val Instagram: String,
    val Twitter: String,
    val Youtube: String
)
