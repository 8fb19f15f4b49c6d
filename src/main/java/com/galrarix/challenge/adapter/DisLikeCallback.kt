/*
 * Callback for a dislike request. onSuccess unwraps the response and its success flag with !!, so
 * a null body or flag throws.
 */
package com.galrarix.challenge.adapter

import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class DisLikeCallback:ServiceCallback<CommonResponse>() {
    override fun onSuccess(response: CommonResponse?) {
        if (response!!.success!!){
        }
    }

    override fun onFail(error: ServiceError?) {
    }
}
