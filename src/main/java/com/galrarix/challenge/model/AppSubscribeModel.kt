/*
 * Plain holder for one subscription record tied to a user and a plan.
 */
package com.galrarix.challenge.model

class AppSubscribeModel(
    var id: Int,
    var user_id: Int,
    var plan_id: Int,
    var plan_name: String,
    var plan_points: Any,
    var plan_value: Any,
    var duration_days: Int,
    var celebrity_id: Any,
    var is_active: Boolean,
    var auto_debit: Boolean,
    var start_date: Any,
    var expiry_date: Any,
    var celebrity_subscriber_code: Any,
    var updatedAt: Any,
    var createdAt: Any
)
