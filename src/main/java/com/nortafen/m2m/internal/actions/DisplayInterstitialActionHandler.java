/*
 * Shows an interstitial in a full-screen dialog built around the shared SDK web view. run only
 * posts show to the main thread. show returns early, leaving the stored interstitial in place,
 * when no activity is resumed. Otherwise it clears the stored interstitial, moves the web view
 * into the dialog, loads the markup or the URL, and reports the impression. Dismissing the dialog
 * detaches the web view, resets its state, and reports the dismissal.
 */
package com.nortafen.m2m.internal.actions;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.nortafen.m2m.internal.ActivityLifecycleCallbacks;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.webview.M2MWebView;

import org.json.JSONObject;

/**
 * Shows a "display_interstitial" action, {"url" or "html", "impression_id"}, full screen in the SDK
 * web view over the activity on top. Without a visible activity it stays in the decision data
 * until the app comes to the foreground.
 */
public class DisplayInterstitialActionHandler extends ActionHandler {
    private static final String TAG = "inmarket." + DisplayInterstitialActionHandler.class.getSimpleName();

    public DisplayInterstitialActionHandler(JSONObject data) {
        super(data);
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(this::show);
    }

    private void show() {
        // This is the weak reference set on resume and cleared on pause or destroy, so a
        // backgrounded app yields null here.
        Activity activity = ActivityLifecycleCallbacks.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            Log.v(TAG, "show() - no activity on top, keeping the interstitial for later");
            return;
        }
        // Cleared before showing, so canShowInterstitial no longer sees a waiting interstitial.
        State.getInstance().getDecisionData().setInterstitialData(null);
        String impressionId = data.optString("impression_id", null);
        M2MWebView webView = M2MWebView.getOrCreate(activity);
        // A view can have only one parent, so the web view is detached from any earlier container
        // before it becomes the dialog's content.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // Lets the web view client close the dialog. That dismissal runs the listener below, like
        // any other dismissal.
        webView.getWebViewClient().setCloseAction(dialog::dismiss);
        dialog.setOnDismissListener(d -> {
            ((ViewGroup) webView.getParent()).removeView(webView);
            M2MWebView.setState(M2MWebView.State.UNDEFINED);
            M2MServiceUtil.sendDeviceLogEvent("dismissed", "display_interstitial", impressionId);
            State.getInstance().getDelegate().engagementDismissed();
        });
        // An "html" key takes precedence, so "url" is used only when "html" is absent.
        if (data.has("html")) {
            webView.loadDataWithBaseURL(null, data.optString("html"), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(data.optString("url"));
        }
        M2MWebView.setState(M2MWebView.State.SHOWING);
        dialog.show();
        M2MServiceUtil.sendDeviceLogEvent("impression", "display_interstitial", impressionId);
        State.getInstance().getDelegate().engagementShowing();
    }
}
