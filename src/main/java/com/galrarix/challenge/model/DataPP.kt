/*
 * A mutable record with a default for every field; points is typed Any and defaults to -1.0.
 */
package com.galrarix.challenge.model

data class DataPP(
    var id :Int =-1,
    var name :String ="",
    var points:Any=-1.0,
    var type:String="",
    var isCredited:Boolean=false,
    var createdAt : String ="",
)
