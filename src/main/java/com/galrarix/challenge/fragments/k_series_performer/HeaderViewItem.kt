/*
 * Holds one header entry. KSeriesPerformerAdapter copies a list of these into the SliderAdapter
 * for the first row.
 */
package com.galrarix.challenge.fragments.k_series_performer

class HeaderViewItem {

        var id: String = ""
        var seriesName = ""
        var seriesDescription = ""
        var promoVideoName = ""
        var promoVideoLocation = ""
        var promoVideoThumbNail = ""
        var isActive = ""
        var createdBy = ""
        var updatedBy = ""
        var createdAt = ""
        var updatedAt = ""
        var categoryId = ""
        var userId = ""
        /**
         * Typed Any with an Int default, so it can hold a value of any type; readers must check
         * the type before use.
         */
        var isFreeSeries : Any = 0
        var promotedSeries : Boolean = false
        var headerView : Boolean = false
        var likes : Int = 0
}
