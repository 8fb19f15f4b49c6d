/*
 * Holds the message, token and status flags that Gson reads from a JSON response, each by its
 * SerializedName key.
 */
package com.simplemobiletools.camera.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommonResponse {
    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    /**
     * Starts as false rather than null, as do sucess and error.
     */
    @SerializedName("success")
    @Expose
    var success: Boolean? = false

    /**
     * Read from its own "sucess" key, independently of success.
     */
    @SerializedName("sucess")
    @Expose
    var sucess: Boolean? = false

    @SerializedName("error")
    @Expose
    var error: Boolean? = false
}
