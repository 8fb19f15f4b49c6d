/*
 * Holds one series row that MyKSeriesPerformerVideoAdapter displays and copies field by field into
 * its detail Bundle.
 */
package com.galrarix.challenge.fragments.k_series_performer

class SeriesItems {
    var videoCount: Int = 0
    var id :String=""
    var seriesName :String=""
    var seriesDescription :String=""
    var promoVideoName :String=""
    var promoVideoLocation :String=""
    var promoVideoThumbNail :String=""
    var isActive:String=""
    var createdBy:String=""
    var updatedBy:String=""
    var createdAt:String=""
    var updatedAt:String=""
    var categoryId:String=""
    var userId:String=""
    var isSubscribed:Boolean=false
    var isLiked:Int=0
    var likes:Int=0
    /**
     * Typed Any, so the adapter shows its free badge only for a Double 1.0.
     */
    var isFreeSeries:Any= 0;
}
