/*
 * Narrows the inherited challenge page to the "Upcoming" status sent with every request.
 */
package com.galrarix.challenge.fragments

/**
 * The challenge tab's "Upcoming" page: the challenges whose start date is still ahead.
 */
class UpcomingChallengeFragment(isCeleb: Boolean = false, celebrityId: String = "") :
    AllChallengeFragment(isCeleb, celebrityId) {
    override val status = "Upcoming"
}
