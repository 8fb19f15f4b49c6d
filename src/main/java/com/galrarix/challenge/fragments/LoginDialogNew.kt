/*
 * Shows a bottom-sheet login chooser over a caller's Activity and passes each tap to a
 * ClickListeners callback. initDialog stores the activity and listener, then openLoginDialog
 * inflates the layout, stores its views in the shared fields, wires a handler to each, and shows
 * the sheet. The terms, phone, email, Google and Facebook handlers dismiss the sheet and then call
 * their callback; the close icon only dismisses. openLoginDialog is private, so initDialog is the
 * only way in.
 */
package com.galrarix.challenge.fragments

import android.app.Activity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Singleton: every initDialog call replaces the stored context, listener and views, so only the
 * latest sheet's references are kept, and only until that sheet is dismissed.
 */
object LoginDialogNew {
    var clickListeners : ClickListeners? = null
    var tvPhNumber : TextView? = null
    var tvEmail : TextView? = null
    var tvFb : TextView? = null
    var tvGoogle : TextView? = null
    var tvTerm : TextView? = null
    var context: Activity? = null
    var imgClose : ImageView? = null
    var tv_term :TextView? = null
    /**
     * Both fields are set before building, because openLoginDialog reads them.
     */
    fun initDialog(
        context : Activity,
        clickListeners: ClickListeners){
        this.context = context
        this.clickListeners = clickListeners
        openLoginDialog()
    }
    private fun openLoginDialog() {
        // The !! throws if context is null; it is only reached from initDialog, which sets context
        // first.
        val dialog = BottomSheetDialog(context!!,R.style.AppBottomSheetDialogTheme)
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_login, null)
        tvEmail = dialogView.findViewById(R.id.tv_Email)
        tvPhNumber = dialogView.findViewById(R.id.tv_phonenumber)
        tvFb = dialogView.findViewById(R.id.tv_fb)
        tvGoogle = dialogView.findViewById(R.id.tv_google)
        // tvTerm and tv_term both look up R.id.tv_term, so they hold the same view; only tv_term
        // gets a listener.
        tvTerm = dialogView.findViewById(R.id.tv_term)

        imgClose = dialogView.findViewById(R.id.imgClose)
        tv_term = dialogView.findViewById(R.id.tv_term)

        // Dismissing before the callback lets the callback open another screen or sheet without
        // this one still showing.
        tv_term!!.setOnClickListener {
            dialog.dismiss()
            clickListeners!!.termsClicked()
        }
        imgClose!!.setOnClickListener {
            dialog.dismiss()
        }
        tvPhNumber!!.setOnClickListener {
            dialog.dismiss()
            clickListeners!!.phoneClicked()
        }
        tvEmail!!.setOnClickListener {
            dialog.dismiss()
            clickListeners!!.emailClicked()
        }
        tvGoogle!!.setOnClickListener {
            dialog.dismiss()
            clickListeners!!.googleClick()
        }
        tvFb!!.setOnClickListener {
            dialog.dismiss()
            clickListeners!!.faceBookClicked()
        }
        // Once the sheet closes, nothing here keeps its screen (this runs after the tapped handler).
        dialog.setOnDismissListener {
            context = null; clickListeners = null; tvPhNumber = null; tvEmail = null; tvFb = null
            tvGoogle = null; tvTerm = null; imgClose = null; tv_term = null
        }

        // The view must be set as content before show(), or the sheet opens empty.
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * Implemented by the caller; each method runs once per tap, after the sheet has been
     * dismissed.
     */
    interface ClickListeners {

        fun phoneClicked()
        fun emailClicked()
        fun faceBookClicked()
        fun googleClick()
        fun termsClicked()
    }
}
