/*
 * Typed callback for a share-count request returning AddNewSupportResponse. Neither onSuccess nor
 * onFail reads its argument or changes any state.
 */
package com.galrarix.challenge.adapter

import com.galrarix.challenge.model.AddNewSupportResponse
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class ShareCountCallback : ServiceCallback<AddNewSupportResponse>(){
    override fun onSuccess(response: AddNewSupportResponse?) {

    }

    override fun onFail(error: ServiceError?) {

    }
}
