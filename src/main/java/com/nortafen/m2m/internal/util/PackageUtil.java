package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the system packages the SDK's engagements need.
 */
public final class PackageUtil {
    private PackageUtil() {
    }

    /**
     * Engagements are shown in a WebView, so the device must provide one.
     */
    public static boolean hasRequiredPackage(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
