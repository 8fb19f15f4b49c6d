/*
 * Shows the celebrity help page, at the app's base URL plus "Web/celebrity", in a WebView. The
 * WebView has JavaScript enabled, wide-viewport scaling and a minimum font size of 50. Links
 * clicked in the page load in the same view. The close icon triggers the activity's back press.
 * NeedHelpFragment reaches this screen through the navigation_help_flow destination.
 */
package com.galrarix.challenge.fragments.celebrity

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

class HelpFlowFragment : BaseFragment() {
    /**
     * Adds nothing to the base behavior; there is no state to restore before the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_help_flow, container, false)

    }

    /*
    @desc initViews of the xml file
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        clickListener()

    }

    /*
    @desc load url from the URLs
     */
    private fun initViews() {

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
        // Text in the page is never drawn smaller than 50, even where the page's own styles ask
        // for a smaller size.
        requireView().findViewById<WebView>(R.id.wvHelp).settings.minimumFontSize =
            50
        requireView().findViewById<WebView>(R.id.wvHelp).webViewClient =
            object : WebViewClient() {
                // Loading the clicked URL here and returning true keeps navigation in-app. A null
                // URL makes url!! throw.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?,
                ): Boolean {
                    view?.loadUrl(url!!)
                    return true
                }
            }
        // The base URL is joined directly to "Web/celebrity", so it must end with a separator.
        requireView().findViewById<WebView>(R.id.wvHelp)
            .loadUrl(BaseApplication.getBaseUrl() + "Web/celebrity")

    }

    /*
    @desc wil handle the UI events of the view
     */
    private fun clickListener() {
        // Back handling goes through the activity, so the result depends on what is on its back
        // stack.
        requireView().findViewById<ImageView>(R.id.imgClosehelp).setOnClickListener {
            activity?.onBackPressed()
        }
    }


}
