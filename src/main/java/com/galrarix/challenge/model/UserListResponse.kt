package com.galrarix.challenge.model

import com.galrarix.challenge.model.login.UserDataLogin

/**
 * Reply of GET users. data is null when the key is missing.
 */
data class UserListResponse(
    val success: Boolean? = null,
    val data: List<UserDataLogin>? = null
)
