/*
 * Holds one promoted series entry whose string fields default to empty; headerView and
 * promotedSeries are plain flags, and isFreeSeries is typed Any, so it accepts any value type.
 */
package com.galrarix.challenge.fragments.k_series_performer

class PromotedSeriesItem {
    var headerView: Boolean = false
    var promotedSeries: Boolean = false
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
    var likes:Int=0
    var isFreeSeries:Any= 0;
}
