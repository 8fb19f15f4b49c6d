package com.galrarix.challenge.model.celebrity

import com.google.gson.annotations.SerializedName

/**
 * One follower of a celebrity. user is never null; a follower without user details keeps the
 * empty Userdata, whose username and profile_url the adapter checks.
 */
data class FollowerListData(
    @SerializedName("user")
    val user: Userdata = Userdata(0, "", "", "")
)
