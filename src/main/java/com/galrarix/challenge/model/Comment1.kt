/*
 * Holds one comment with its author, string timestamps, and the user and challenge ids it refers
 * to.
 */
package com.galrarix.challenge.model

data class Comment1(
    val User: User1,
    val UserId: Int,
    val celebritychallengeId: Any,
    val comment: String,
    val createdAt: String,
    val id: Int,
    val updatedAt: String,
    val userActiveChallengeId: Int
)
