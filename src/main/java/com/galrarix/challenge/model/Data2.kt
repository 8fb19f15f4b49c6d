package com.galrarix.challenge.model

/**
 * celebritychallengeId is a String here, unlike the Int in Data1.
 */
data class Data2(
    val id: Int,
    val comment: String,
    val createdAt: String,
    val updatedAt: String,
    val celebritychallengeId: String,
    val userActiveChallengeId: Int,
    val UserId: Int,
    val User: User2
)
