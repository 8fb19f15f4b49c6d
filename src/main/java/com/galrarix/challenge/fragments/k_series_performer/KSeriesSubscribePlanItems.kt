/*
 * Holds one subscription plan as mutable fields, all defaulting to empty strings or false.
 */
package com.galrarix.challenge.fragments.k_series_performer

class KSeriesSubscribePlanItems {
    var id = ""
    var noOfDays = ""
    var price = ""
    var kSeriesMasterId = ""
    var createdBy = ""
    var startFromGoLiveDate = false
    var isSelectedPlan = false
}
