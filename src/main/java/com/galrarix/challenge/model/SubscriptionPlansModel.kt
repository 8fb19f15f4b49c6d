/*
 * Groups a success flag with one Data: untyped points plus a plan string.
 */
package com.galrarix.challenge.model

class SubscriptionPlansModel {

    data class subscribePlans(
    var success: Boolean,
    var data: Data
  )

    data class Data(
    var subscribePoints: Any,
    var subscribePlan: String
  )
}
