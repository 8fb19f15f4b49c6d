/*
 * A help-desk menu with four actions: go back, open the help-flow web page, write an email, or
 * open the FAQ screen. Each action is a click listener set once the view exists. The email action
 * addresses the message to whatever text the mail row displays.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

class NeedHelpFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_need_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickListeners()
    }

    fun clickListeners() {
        // Returns to whichever screen opened this one.
        requireView().findViewById<ImageView>(R.id.imgBackHelpDesk).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.txtSee).setOnClickListener {
            navController.navigate(R.id.navigation_help_flow)
        }
        requireView().findViewById<TextView>(R.id.txtMail).setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SEND)
            // The recipient is the mail row's own displayed text, trimmed, so changing that label
            // changes where mail is sent.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(requireView().findViewById<TextView>(R.id.txtMail).text.trim().toString()))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Need Help")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Write your query here...")
            emailIntent.type = "text/html"
            // Fixing the package limits the send intent to that single app, so the chooser offers
            // only it.
            emailIntent.setPackage("com.google.android.gm") //Gmail application package name
            startActivity(Intent.createChooser(emailIntent, "Send mail"))
        }
        requireView().findViewById<TextView>(R.id.txtFaq).setOnClickListener {
            // Opens the same FAQ web page that FaqFragment loads.
            navController.navigate(R.id.navigation_faq)
        }
    }
}
