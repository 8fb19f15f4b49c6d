/*
 * Gson-mapped question-and-answer pair, whose fields stay null when the JSON omits their keys.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

data class QuestionarrieItem(
	@SerializedName("answer") val answer: String? = null,
	@SerializedName("question") val question: String? = null
)
