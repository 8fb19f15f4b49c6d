/*
 * Pairs a success flag with a list of DataP, and data has no default.
 */
package com.galrarix.challenge.model

class SubscriptionPlanModel(
  var success: Boolean = false,
  var data: List<DataP>
)
