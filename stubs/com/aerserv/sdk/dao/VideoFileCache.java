// Stand-in for the AerServ ads SDK (an ad service that no registry serves): a preloading interstitial
// is answered AD_FAILED ("no ad") through the event listener, on the main thread.
package com.aerserv.sdk.dao;

import android.content.Context;

import java.io.File;

public class VideoFileCache {

    /** Deletes the ad videos cached under the app's cache folder (none are downloaded here). */
    public static void clearCache(final Context context) {
        final File[] files = new File(context.getCacheDir(), "aerserv").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
