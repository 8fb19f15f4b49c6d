/*
 * Holds a challenge category's id, name and timestamp strings.
 */
package com.galrarix.challenge.model

data class UserChallengeCategory(
    val createdAt: String,
    val id: Int,
    val name: String,
    val updatedAt: String
)
