// Stand-in for the native layer of the YuMe video ad SDK (the tree holds its JS bridge under
// com.calrefen; no registry serves the SDK): no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The native side of the JS SDK's calls: each call is kept in memory (name and data); no ad is
 * downloaded or prefetched.
 */
public class YuMeJSSDKHandlerInterfaceImpl {

    public final WebView webView;
    public final List<String> calls = new ArrayList<String>();

    public YuMeJSSDKHandlerInterfaceImpl(final WebView webView) {
        this.webView = webView;
    }

    private void record(final String call, final String... data) {
        calls.add(call + (data.length > 0 ? " " + java.util.Arrays.toString(data) : ""));
    }

    public void YuMeJSToNL_AbortDownload() {
        record("AbortDownload");
    }

    public void YuMeJSToNL_CheckSpaceAvailability(final String data) {
        record("CheckSpaceAvailability", data);
    }

    public void YuMeJSToNL_ClearCache() {
        record("ClearCache");
    }

    public void YuMeJSToNL_GetAssets(final String data) {
        record("GetAssets", data);
    }

    public void YuMeJSToNL_GetAssetsSize(final String data) {
        record("GetAssetsSize", data);
    }

    public void YuMeJSToNL_GetUpdatedReqInfoWithCntxtData(final String data) {
        record("GetUpdatedReqInfoWithCntxtData", data);
    }

    public void YuMeJSToNL_InitiatePrefetch() {
        record("InitiatePrefetch");
    }

    public void YuMeJSToNL_JSSDKPageLoaded() {
        record("JSSDKPageLoaded");
    }

    public void YuMeJSToNL_NotifyAdParams(final String data) {
        record("NotifyAdParams", data);
    }

    public void YuMeJSToNL_NotifyEvent(final String adName, final String eventType, final String json) {
        record("NotifyEvent", adName, eventType, json);
    }

    public void YuMeJSToNL_NotifyOperationStatus(final String operation, final String status, final String message) {
        record("NotifyOperationStatus", operation, status, message);
    }

    public void YuMeJSToNL_PauseDownload() {
        record("PauseDownload");
    }

    public void YuMeJSToNL_ResumeDownload() {
        record("ResumeDownload");
    }

    public void YuMeJSToNL_SetAdAvailabilityStatus(final String state) {
        record("SetAdAvailabilityStatus", state);
    }

    public void YuMeJSToNL_SetAdOrientation(final String orientation) {
        record("SetAdOrientation", orientation);
    }

    public void YuMeJSToNL_SetAllDownloadsCompleted(final String data) {
        record("SetAllDownloadsCompleted", data);
    }

    public void YuMeJSToNL_SetDownloadStatus(final String status) {
        record("SetDownloadStatus", status);
    }
}
