/*
 * Holds one user record from a rank response, covering challenge counts, profile details, social
 * links and celebrity code entries. It implements Serializable so that an instance, including its
 * nested SocialMedia, can be written with Java serialization.
 */
package com.galrarix.challenge.model.rank

import com.galrarix.challenge.model.celebrity_login.celebrityCodeMasters
import java.io.Serializable

data class Data(
    val challengesDone: Int,
    val challengesWon: Int,
    val country: String,
    val createdAt: String,
    val customerId: Any,
    val email: String,
    val expTime: Any,
    val field_of_experties: List<String>,
    val id: Int,
    val isVerified: String,
    val is_approved: Boolean,
    val otpSentTime: Any,
    val phone: Any,
    val points: Any,
    val prizeMoney: Int,
    val profile_url: String,
    val rank: String,
    val registerType: String,
    val role: String,
    val socialId: Any,
    val social_media: SocialMedia,
    val starValue: String,
    val token: Any,
    val totalChallenges: Int,
    val updatedAt: String,
    val username: String,
    val totalVideoCount: String,
    val totalLikesCount: String,
    val followers: String,
    val celebrityCodeMasters: List<celebrityCodeMasters>
) : Serializable{
    companion object {
        /**
         * This is the fixed serialization version, and changing it makes earlier serialized Data
         * instances fail to deserialize.
         */
        private const val serialVersionUID: Long = 20180617104400
    }
}
