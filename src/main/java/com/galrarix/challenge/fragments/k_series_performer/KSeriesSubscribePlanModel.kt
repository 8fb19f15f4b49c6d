/*
 * Pairs a success flag with a plan list that starts empty.
 */
package com.galrarix.challenge.fragments.k_series_performer

class KSeriesSubscribePlanModel {
    var success = false
    var data: ArrayList<KSeriesSubscribePlanItems> = ArrayList()
}
