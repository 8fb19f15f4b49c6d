/*
 * Pairs one question's text with its answer as a plain value holder.
 */
package com.galrarix.challenge.model

data class UserChallengeQuestionarrie(
    val answer: String,
    val question: String
)
