/*
 * Callback for a view-count request. On success it shows the count it was constructed with, plus
 * one, in the holder's view-count label.
 */
package com.galrarix.challenge.adapter

import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class ViewCountCallback(private val holder: VideosAdapter.VideoViewHolder,private val viewCount: Int):ServiceCallback<CommonResponse>() {
    override fun onSuccess(response: CommonResponse?) {
        if (response!!.success!!){
            // Adds one to the constructor value, e.g. 41 shows 42; repeated successes on one
            // instance always show the same number.
            holder.txtViewCount.text=(viewCount + 1).toString()
        }
    }


    override fun onFail(error: ServiceError?) {
    }


}
