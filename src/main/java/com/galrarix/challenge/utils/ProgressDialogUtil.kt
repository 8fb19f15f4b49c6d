/*
 * Shows and hides one loading dialog per instance. The dialog is created on the first show, with
 * no title, a transparent window and an accent-tinted spinner, and it cannot be cancelled by the
 * user. Later shows reuse it, so they keep the first message.
 */
package com.galrarix.challenge.utils

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galrarix.challenge.R

class ProgressDialogUtil(val context: Context) {
    /**
     * Stays null until showProgressDialog is first called.
     */
    private var progressDialog: Dialog? = null

    fun showProgressDialog(message: String) {
        try {
            if (progressDialog == null) {

                progressDialog = getProgressDialog(context, message)

            }
            // Showing only when hidden keeps repeated calls from re-showing the dialog.
            if (!progressDialog!!.isShowing()) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            // Any exception from creating or showing the dialog is caught and dropped, so the call
            // returns without a visible dialog.
            e.message
        }
    }

    fun hideProgressDialog() {
        // Calling this before any show does nothing.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing()) {
                try {
                    progressDialog!!.dismiss()
                } catch (e: Exception) {

                }
            }
        }
    }

    private fun getProgressDialog(context: Context, message: String): Dialog? {

        // This assigns the field directly, and the caller then stores the same returned instance
        // again.
        progressDialog = Dialog(context)
        progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog!!.setContentView(R.layout.dialog_progress)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)

        val window = progressDialog!!.window
        // A transparent window background leaves only the layout's own views visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val progressBar = progressDialog!!.findViewById<ProgressBar>(R.id.dialogProgressBar)
        val textView: TextView = progressDialog!!.findViewById<TextView>(R.id.loading_msg)
        textView.text = message
        // MULTIPLY blends the spinner drawable with the accent color.
        progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(context, R.color.colorAccent),
            PorterDuff.Mode.MULTIPLY
        )

        return progressDialog
    }
}
