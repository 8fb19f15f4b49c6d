/*
 * Wraps a list of challenge data records with a success flag.
 */
package com.galrarix.challenge.model

data class UserChallenge(
    val data: List<UserChallengeData>,
    val success: Boolean
)
