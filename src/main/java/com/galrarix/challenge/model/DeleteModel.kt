/*
 * A plain class, not a data class, so it has no generated equals or copy; its two read-only fields
 * are set where they are declared.
 */
package com.galrarix.challenge.model

class DeleteModel {
    val success : Boolean = true
    val data : String = ""
}
