/*
 * Pairs a points value of any type, defaulting to -1, with creation text.
 */
package com.galrarix.challenge.model

data class RecordP(
  var points: Any = -1,
  var createdAt: String = ""
)
