/*
 * Callback pair that CheckPointsURI.invoke2 calls before and after it performs a parsed link's
 * action.
 */
package com.bradeza.app.ui.webviewhelper;

import java.util.Map;

public interface CPLinkActionListener {
    void onUriOpening(CheckPointsURI.Type type, Map<String, String> params);
    void onUriOpened(CheckPointsURI.Type type, Map<String, String> params);
}
