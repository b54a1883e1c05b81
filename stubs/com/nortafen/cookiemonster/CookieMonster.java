// Stands in for the CookieMonster tracking-cookie SDK (not served): a tracking request goes to the device log.
package com.nortafen.cookiemonster;

import android.app.Activity;
import android.util.Log;

public class CookieMonster {

    public static void track(Activity activity, String userId, boolean force) {
        Log.i("CookieMonster", "track " + userId + (force ? " (forced)" : "") + " from " + activity.getClass().getSimpleName());
    }
}
