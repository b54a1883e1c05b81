/*
 * A service that only logs its intent's data string and the bundle stored under an empty-key
 * extra. onBind returns null, so binding yields no interface, and start requests return the base
 * Service start mode.
 */
package com.nortafen

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.nortafen.m2m.internal.log.Log

class MyIntentService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        Log.debug("MyIntentService", "onBind ${intent?.dataString}")
        Log.debug("MyIntentService", "onBind ${intent?.getBundleExtra("")}")
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        Log.debug("MyIntentService", "onStartCommand ${intent?.dataString}")
        Log.debug("MyIntentService", "onStartCommand ${intent?.getBundleExtra("")}")
        // Hands back the base class's default start mode; no work is done here beyond the logging.
        return super.onStartCommand(intent, flags, startId)
    }
}
