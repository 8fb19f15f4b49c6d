/*
 * Follow reply whose defaults read as success true with empty data.
 */
package com.galrarix.challenge.model

class CelebrityFollowModel {
	val data: String = ""
	val success: Boolean = true
}
