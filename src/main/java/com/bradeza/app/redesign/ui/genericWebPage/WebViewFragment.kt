package com.bradeza.app.redesign.ui.genericWebPage

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.utils.openExternalUri
import logging.AppLogger

/**
 * Hosts the WebView of the web page and survey screens (layout view_webview_fragment). Pages and
 * their http(s) links stay in the WebView; a link to one of the app's deep links is opened in the
 * navigation graph, and other schemes (mailto:, tel:, market:) go to the system.
 */
class WebViewFragment : Fragment() {
    private var webView: WebView? = null
    private var navController: NavHostController? = null
    private var requestedUrl: String? = null
    private var locationId: String? = null
    private var locationName: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_webview, container, false) as LinearLayout
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = LinkClient()
        root.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        webView = view
        // A page requested before the view existed is loaded now
        requestedUrl?.let { view.loadUrl(it) }
        return root
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /**
     * Shows url; the screens call this on every recomposition, so the same url is loaded once.
     * The location, when given, is the store the page belongs to.
     */
    fun loadUrl(url: String, nav: NavHostController, locationId: String?, locationName: String?) {
        navController = nav
        this.locationId = locationId
        this.locationName = locationName
        if (url == requestedUrl) return
        requestedUrl = url
        AppLogger.log("web page: $url location: $locationId $locationName")
        webView?.loadUrl(url)
    }

    private inner class LinkClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri: Uri = request.url
            if (uri.scheme == "http" || uri.scheme == "https") return false
            val nav = navController
            if (nav != null && nav.graph.hasDeepLink(uri)) {
                AppLogger.log("web page deep link: $uri location: $locationId $locationName")
                nav.navigate(uri)
            } else {
                view.context.openExternalUri(uri)
            }
            return true
        }
    }
}
