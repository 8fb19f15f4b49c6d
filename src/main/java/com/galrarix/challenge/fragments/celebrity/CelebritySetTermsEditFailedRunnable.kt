/*
 * Logs the failed edit's result code, dismisses the fragment's progress dialog and shows an
 * "Editing Failed." toast; the !! throws if no activity is attached.
 */
package com.galrarix.challenge.fragments.celebrity

import android.util.Log
import android.widget.Toast

class CelebritySetTermsEditFailedRunnable(private val result: Int,
                                          private val terms: CelebritySetTerms) : Runnable {
    override fun run() {
        Log.e("videoTrimmerUtil", result.toString())
        terms.progressDialogUtil.hideProgressDialog()
        Toast.makeText(terms.activity!!, "Editing Failed.", Toast.LENGTH_SHORT).show()
    }
}
