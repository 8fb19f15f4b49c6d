/*
 * Gson-mapped reply with a success flag and a message; each stays null when its key is absent.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.SerializedName

data class AddNewSupportResponse(

	@field:SerializedName("success")
	val success: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
