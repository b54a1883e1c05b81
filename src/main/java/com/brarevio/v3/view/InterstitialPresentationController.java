package com.brarevio.v3.view;

import android.app.Activity;
import android.content.Intent;

import ads.sdk.core.AdGroup;

/** Shows an ad group full screen in SpotXActivity. */
public class InterstitialPresentationController {

    public static void show(final Activity activity, final AdGroup adGroup) {
        SpotXActivity.pendingAds.add(adGroup);
        activity.startActivity(new Intent(activity, SpotXActivity.class));
    }
}
