/*
 * Holds point totals as Floats alongside a list of history entries.
 */
package com.galrarix.challenge.model.getPoint

data class Data(
    val availablePoints: Float,
    val redeemablePoints: Float,
    val pointsHistory: List<PointsHistory>

)
