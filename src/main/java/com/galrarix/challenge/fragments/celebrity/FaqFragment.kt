/*
 * Displays the FAQ web page, at the app's base URL plus "Web/faq", in a full-screen WebView.
 * JavaScript is enabled and the page is scaled to fit the screen width. Links followed inside the
 * page load in the same WebView instead of opening a browser. The close icon acts as the
 * activity's back button.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galrarix.challenge.R
import com.galrarix.challenge.network.BaseApplication

class FaqFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_faq, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        clickListener()

    }

    /*
    @desc load url from the URLs
     */
    private fun initViews() {

        // Every setting is applied to the same wvHelp view before loadUrl, so the first page
        // already loads with them in effect.
        requireView().findViewById<WebView>(R.id.wvHelp).settings.javaScriptEnabled =
            true
        requireView().findViewById<WebView>(R.id.wvHelp).settings.loadWithOverviewMode =
            true
        requireView().findViewById<WebView>(R.id.wvHelp).settings.useWideViewPort =
            true
        requireView().findViewById<WebView>(R.id.wvHelp).scrollBarStyle =
            WebView.SCROLLBARS_INSIDE_OVERLAY
        requireView().findViewById<WebView>(R.id.wvHelp).isScrollbarFadingEnabled =
            true
        requireView().findViewById<WebView>(R.id.wvHelp).webViewClient =
            object : WebViewClient() {
                // Returning true after loadUrl keeps navigation inside this WebView. The url!!
                // throws if the WebView passes a null URL.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?,
                ): Boolean {
                    view?.loadUrl(url!!)
                    return true
                }
            }
        // The page address is the application's base URL with "Web/faq" appended, so the base URL
        // needs a trailing separator for the path to join correctly.
        requireView().findViewById<WebView>(R.id.wvHelp)
            .loadUrl(BaseApplication.getBaseUrl() + "Web/faq")

    }

    /*
    @desc wil handle the UI events of the view
     */
    private fun clickListener() {
        // Leaves the screen through the activity's back handling rather than through a navigation
        // controller.
        requireView().findViewById<ImageView>(R.id.imgClosehelp).setOnClickListener {
            activity?.onBackPressed()
        }
    }

}
