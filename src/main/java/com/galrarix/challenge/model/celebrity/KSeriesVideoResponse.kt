/*
 * A mutable nested holder: a success flag over a list of category groups, each carrying its series
 * rows, with non-null defaults everywhere, so a constructed instance starts with empty lists,
 * blank strings and a zero count.
 */
package com.galrarix.challenge.model.celebrity

import com.galrarix.challenge.model.Category

/**
 * Reply of kseries/get/by/user/{userid}: the user's series grouped by category, like
 * KSeriesPerformerModel. Lists start as empty ArrayLists, so `as ArrayList` casts hold.
 */
class KSeriesVideoResponse {
    var success: Boolean = false
    var data: List<Data> = ArrayList()

    /**
     * One category and the series listed under it.
     */
    class Data {
        var categoryName: String = ""
        // Declared as ArrayList, so whatever fills it must supply an ArrayList, and callers may
        // add or remove rows in place.
        var series: ArrayList<Series> = ArrayList()

        /**
         * One series row. Every value is text except videoCount, as in SeriesItems.
         */
        class Series {
            var id: String = ""
            var seriesName: String = ""
            var seriesDescription: String = ""
            var promoVideoLocation: String = ""
            var promoVideoThumbNail: String = ""
            // The only numeric field of a row; the id stays text.
            var videoCount: Int = 0
            var createdBy: String = ""
            var category: Category = Category()
        }
    }
}
