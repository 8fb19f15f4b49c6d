/*
 * Holds a user's four social profile strings and is Serializable so that Data, which embeds it,
 * can be serialized.
 */
package com.galrarix.challenge.model.rank

import java.io.Serializable

data class SocialMedia(
    val Facebook: String,
    val Instagram: String,
    val Twitter: String,
    val Youtube: String
) : Serializable{
    companion object {
        private const val serialVersionUID: Long = 20180617104400
    }
}
