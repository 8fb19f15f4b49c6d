/*
 * Result of a block-user request: a success flag and a string payload, defaulting to false and
 * empty.
 */
package com.galrarix.challenge.model

data class BlockUserModelClass(
    var success: Boolean = false,
    var data: String = ""
)
