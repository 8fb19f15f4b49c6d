/*
 * Both levels have full defaults: a new instance reports failure, zero subscriptions and blank
 * amounts. Data's amounts stay as the text received, so any arithmetic must parse them first.
 */
package com.galrarix.challenge.model.celebrity

/**
 * Reply of kseries/report/by/{seriesid}. data is never null, so its text fields can go straight
 * into TextViews; amounts are kept as text (Gson reads a JSON number into a String field too).
 */
class KseriesReportsResponse(
    var success: Boolean = false,
    var data: Data = Data()
) {
    class Data(
        var total_subscription: Int = 0,
        var total_amount: String = "",
        var celebrity_share: String = "",
        var faceoff_share: String = ""
    )
}
