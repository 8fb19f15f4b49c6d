/*
 * Narrows the inherited challenge page to the "Active" status sent with every request.
 */
package com.galrarix.challenge.fragments

/**
 * The challenge tab's "Active" page: the challenges that can be beaten now.
 */
class ActiveChallengeFragment(isCeleb: Boolean = false, celebrityId: String = "") :
    AllChallengeFragment(isCeleb, celebrityId) {
    override val status = "Active"
}
