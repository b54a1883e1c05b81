// Stand-in for the native layer of the YuMe video ad SDK (the tree holds its JS bridge under
// com.calrefen; no registry serves the SDK): no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** The device services the SDK uses. */
public class YuMeBSP {

    private final Context context;

    YuMeBSP(final Context context) {
        this.context = context;
    }

    public boolean YuMeBSP_IsCallOperationSupported() throws YuMeBSPException {
        if (context == null) {
            throw new YuMeBSPException("No context");
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Opens the dialler with the tel: URI. */
    public void YuMeBSP_MakeCall(final String telUri) throws YuMeBSPException {
        if (context == null) {
            throw new YuMeBSPException("No context");
        }
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
    }
}
