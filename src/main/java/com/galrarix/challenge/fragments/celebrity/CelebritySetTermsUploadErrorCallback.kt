/*
 * Navigates to the success destination only when the upload response's success flag is true. A
 * network failure, a false or null flag, or an exception thrown while navigating all lead to the
 * error destination. The progress dialog is hidden in every case: before navigating on failure and
 * after navigating on a response.
 */
package com.galrarix.challenge.fragments.celebrity

import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class CelebritySetTermsUploadErrorCallback(private val terms: CelebritySetTerms)
    : ServiceCallback<CommonResponse>() {
    override fun onFail(error: ServiceError) {
        terms.progressDialogUtil.hideProgressDialog()
        terms.navController.navigate(R.id.nav_celeb_upload_error)
    }

    override fun onSuccess(response: CommonResponse) {
        try {
            // A null flag makes !! throw, so the catch sends it to the error destination.
            if (response.success!!) {
                terms.navController.navigate(R.id.nav_celeb_upload_success)
            } else {
                terms.navController.navigate(R.id.nav_celeb_upload_error)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            terms.navController.navigate(R.id.nav_celeb_upload_error)
        } finally {
            terms.progressDialogUtil.hideProgressDialog()
        }
    }

}
