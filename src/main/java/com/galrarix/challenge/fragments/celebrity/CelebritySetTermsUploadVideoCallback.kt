/*
 * Handles the video upload response for CelebritySetTerms. On success it deletes up to two local
 * files derived from strPath, then opens the success screen with the server message and a
 * fromFragment value. A false or unparseable response opens the error screen, while a network
 * failure only shows a dialog and stays on the current screen. The progress dialog is hidden on
 * every path.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.util.Log
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import java.io.File

class CelebritySetTermsUploadVideoCallback(private val terms: CelebritySetTerms)
    : ServiceCallback<CommonResponse>() {
    override fun onFail(error: ServiceError) {
        terms.progressDialogUtil.hideProgressDialog()
        terms.dialogUtil.showDialog(error.message)
    }

    override fun onSuccess(response: CommonResponse) {
        try {
            if (response.success!!) {
                try {
                    // The first file is strPath with every "123" removed; when strPath has no such
                    // text this is the same file, and the second exists check then finds nothing.
                    val filePath = terms.strPath.replace("123", "")
                    val fdelete = File(filePath)
                    if (fdelete.exists()) {
                        if (fdelete.delete()) {
                            Log.e("Deleted", "File deleted$filePath")
                        } else {
                            Log.e("Not Deleted", "File Not deleted")
                        }
                    }
                    val fDel = File(terms.strPath)
                    if (fDel.exists()) {
                        if (fDel.delete()) {
                            Log.e("Deleted", "File deleted$filePath")
                        } else {
                            Log.e("Not Deleted", "File Not deleted")
                        }
                    }

                } catch (e:Exception) {}

                // Reached even if deletion threw, because the empty catch above swallows cleanup
                // errors.
                val bundle1 = Bundle()
                bundle1.putString("message", response.message)
                bundle1.putString("fromFragment", "CelebrityMyChallenges")
                // Passes the server's message and a fixed fromFragment value as arguments to the
                // success destination.
                terms.navController.navigate(R.id.nav_celeb_upload_success, bundle1)

            } else {
                terms.navController.navigate(R.id.nav_celeb_upload_error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Covers a null success flag and any exception from the success navigation itself.
            terms.navController.navigate(R.id.nav_celeb_upload_error)
        } finally {
            terms.progressDialogUtil.hideProgressDialog()
        }
    }

}
