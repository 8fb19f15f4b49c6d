package com.galrarix.challenge.model

/**
 * The category of a challenge (Data.Category), the same shape as UserChallengeCategory. Dates stay
 * as text.
 */
data class Category(
    val createdAt: String = "",
    val id: Int = 0,
    val name: String = "",
    val updatedAt: String = ""
)
