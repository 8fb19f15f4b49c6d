/*
 * Gson-mapped result of validating a code, with data, success, error and message fields.
 */
package com.galrarix.challenge.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument constructor lets the initial defaults remain for keys absent from the parsed
 * JSON.
 */
class ValidateCelebCodeModel {
    @Expose
    @SerializedName("data")
    var data: DataValidate?=null
     @Expose
    @SerializedName("success")
    var success: Boolean? = false
     @Expose
    @SerializedName("error")
    var  error: Boolean? = false

     @Expose
    @SerializedName("message")
    var message: String? = ""

}
