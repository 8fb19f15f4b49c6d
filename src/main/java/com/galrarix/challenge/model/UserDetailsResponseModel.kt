package com.galrarix.challenge.model

import com.galrarix.challenge.model.login.UserDataLogin

/**
 * Reply of users/{userid} (GET and the profile-picture PUT). Every field is null when absent.
 */
data class UserDetailsResponseModel(
    val success: Boolean? = null,
    val message: String? = null,
    val data: UserDataLogin? = null
)
