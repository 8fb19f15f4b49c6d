/*
 * A mutable record with a default for every field, so it can be built with no arguments; ids
 * default to -1.
 */
package com.galrarix.challenge.model

data class DataPK(
    var id :Int =-1,
    var user_id :Int =-1,
    var points:Any=-1.0,
    var credit:Boolean=false,
    var expired:Boolean=false,
    var transection_data:String="",
    var pointsHistoriesId:Int =-1,
    var celebritychallengesId :Int =-1,
    var kSeriesMastersId :Int =-1,
    var createdAt: String ="",
    var updatedAt: String =""
)
