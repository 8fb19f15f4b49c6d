/*
 * Shows message dialogs with a single Ok button that dismisses them. One AlertDialog.Builder is
 * configured once and reused, so each call creates a fresh dialog that differs only in its
 * message.
 */
package com.galrarix.challenge.utils

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.galrarix.challenge.R

class DialogUtil(private val context: Context) {

    private var builder: AlertDialog.Builder = AlertDialog.Builder(context)

    init {
        builder.setCancelable(true)
        builder.setPositiveButton("Ok") { dialog, which ->
            dialog.dismiss()
        }
    }

    fun showDialog(strMsg: Int) {
        builder.setMessage(context.resources.getString(strMsg))
        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(true)
        dlg.show()
    }

    fun showDialog(errorMsg: String?) {
        var strMsg = context.resources.getString(R.string.something_wrong)
        // A null or empty errorMsg falls back to the something_wrong string resource.
        if (!errorMsg.isNullOrEmpty()) {
            strMsg = errorMsg
        }
        builder.setMessage(strMsg)
        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(true)
        dlg.show()
    }
}
