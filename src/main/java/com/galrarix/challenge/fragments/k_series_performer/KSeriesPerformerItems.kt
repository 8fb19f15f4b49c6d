/*
 * Groups the series of one category under its name; both fields start empty rather than null.
 */
package com.galrarix.challenge.fragments.k_series_performer

class KSeriesPerformerItems {
    var categoryName: String = ""
    var series: ArrayList<SeriesItems> = ArrayList()

}
