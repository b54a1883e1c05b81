/*
 * newInstance stores the address in the fragment's arguments. onCreateView inflates the binding
 * and loads that address into its WebView with JavaScript turned on.
 */
package com.nortafen.util.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.nortafen.util.databinding.FragmentWebViewBinding

/**
 * Shows the page at the "url" argument inside the util screens; links open in the same view.
 */
class WebViewFragment : Fragment() {
    /**
     * Assigned only in onCreateView; reading it earlier throws.
     */
    lateinit var binding: FragmentWebViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.javaScriptEnabled = true
        // requireArguments throws if the fragment was made without arguments; a missing "url" key
        // just leaves the view blank.
        requireArguments().getString("url")?.let { binding.webView.loadUrl(it) }
        return binding.root
    }

    companion object {
        fun newInstance(url: String) = WebViewFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }
}
