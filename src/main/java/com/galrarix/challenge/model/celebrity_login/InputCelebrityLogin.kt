/*
 * Request body for login: password, email and FCM token, serialized under fixed JSON key names.
 */
package com.galrarix.challenge.model.celebrity_login

import com.google.gson.annotations.SerializedName

data class InputCelebrityLogin(
    @SerializedName("password") var password: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("fcm_token") var fcm_token:String? = null,


)
