/*
 * Plan record whose value, points and duration are typed Any, so no numeric type is fixed.
 */
package com.galrarix.challenge.model

class DataP(
    var id: Int,
    var plan_name: String,
    var plan_value: Any,
    var plan_points: Any,
    var duration_days: Any,
)
