// Stand-in for the IAB Open Measurement SDK (OM SDK, partner build; not served by a registry): ad viewability measurement is not rebuilt, the session only keeps its state.
package com.iab.omid.library.examplepartner1.adsession;

import android.webkit.WebView;

public final class AdSessionContext {

    final Partner partner;
    final WebView webView;
    final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and web view are required");
        }
        return new AdSessionContext(partner, webView, customReferenceData);
    }
}
