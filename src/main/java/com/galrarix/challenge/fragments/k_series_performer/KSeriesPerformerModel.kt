/*
 * Holds one response: a success flag plus lists of category groups, header items, promoted series
 * and celebrities, each empty unless filled.
 */
package com.galrarix.challenge.fragments.k_series_performer

class KSeriesPerformerModel {
    var success: Boolean = false
    var data: ArrayList<KSeriesPerformerItems> = ArrayList()
    var headerView: ArrayList<HeaderViewItem> = ArrayList()
    var promotedSeries: ArrayList<PromotedSeriesItem> = ArrayList()
    var celebrities: ArrayList<Celebrities> = ArrayList()
}
