/*
 * Loads one path under the app's base URL into a WebView and pops back on close. The subclasses at
 * the end differ only in that path, which is appended to BaseApplication.getBaseUrl() unchanged.
 * For example, RulesFragment loads the base URL followed by Web/rules.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.network.BaseApplication

/**
 * A page of the app's server (page is its path under the base URL) in a WebView, set up like
 * FaqFragment; the close button pops back.
 */
open class WebPageFragment(private val page: String) : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Reuses the FAQ layout, so the WebView and close-button ids below come from that layout.
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.wvHelp)
        webView.settings.javaScriptEnabled = true
        // Wide viewport together with overview mode makes the page open zoomed out to the screen's
        // width.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps link taps inside this WebView rather
            // than handing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        webView.loadUrl(BaseApplication.getBaseUrl() + page)
        view.findViewById<ImageView>(R.id.imgClosehelp).setOnClickListener {
            navController.popBackStack()
        }
    }
}

/**
 * Each fragment below is a WebPageFragment fixed to one server path.
 */
class RulesFragment : WebPageFragment("Web/rules")

class AboutUsFragment : WebPageFragment("Web/about")

class PrivacyPolicyFragment : WebPageFragment("Web/privacy")

class TermsAndConditionsFragment : WebPageFragment("Web/terms")

class CastingFragment : WebPageFragment("Web/casting")
