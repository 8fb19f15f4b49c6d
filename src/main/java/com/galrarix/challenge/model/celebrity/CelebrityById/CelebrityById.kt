/*
 * Pairs one celebrity record with a success flag as a plain data holder.
 */
package com.galrarix.challenge.model.celebrity.CelebrityById

data class CelebrityById(
    val `data`: Data,
    val success: Boolean
)
