/*
 * One points history entry; points and both timestamps are Strings, unlike the Float totals in
 * Data.
 */
package com.galrarix.challenge.model.getPoint

data class PointsHistory(val UserId:Int,
                         val createdAt:String,
                         val id:Int,
                         val name:String,
                         val points:String,
                         val updatedAt:String)
