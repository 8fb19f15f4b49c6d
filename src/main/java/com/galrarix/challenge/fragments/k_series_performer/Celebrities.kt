/*
 * Mutable holder for one celebrity's profile. Every field starts as an empty string or false, so a
 * field that was never filled reads as "" or false rather than null. Counts and amounts such as
 * rank, prizeMoney, followers and points are kept as text. KSeriesPerformerAdapter passes a list
 * of these to TalentCelebrityAdapter.
 */
package com.galrarix.challenge.fragments.k_series_performer

class Celebrities{
    var id = ""
    var token = ""
    var username = ""
    var email = ""
    var phone = ""
    var role = ""
    var country = ""
    var field_of_experties = ""
    var social_media = ""
    /**
     * Only the Boolean flags default to false; isPromoted further down is a String, not a Boolean.
     */
    var is_approved = false
    var profile_url = ""
    var registerType = ""
    var socialId = ""
    var rank = ""
    var starValue = ""
    var challengesWon = ""
    var prizeMoney = ""
    var customerId = ""
    var enabled = false
    var challengeApproval = ""
    var totalShareValue = ""
    var expTime = ""
    var otpSentTime = ""
    var updatedAt = ""
    var createdAt = ""
    var challengesDone = ""

    var isVerified = false
    var isBlocked = false
    var followers = ""
    var isPromoted = ""
    var points = ""

}
