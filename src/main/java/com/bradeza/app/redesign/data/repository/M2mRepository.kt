/*
 * Sets the user's login name on the scan SDK, then sets up the beacon monitor with a key, a
 * notification icon and a channel, and starts monitoring.
 */
package com.bradeza.app.redesign.data.repository

import android.content.Context
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.repository.IM2mRepository
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2mss.M2MScanSense

class M2mRepository(private val context: Context): IM2mRepository {
    override fun sendLoginName(loginName: String) {
        M2MScanSense.setPublisherUserId(loginName)
        val apiKey = "YOUR_M2M_APP_UUID"
        M2MBeaconMonitor.initApplication(context, apiKey)
        M2MBeaconMonitor.setNotificationDrawable(R.drawable.ic_mono)
        val channelId = "CHECKPOINTS_CHANNEL_ID"
        M2MBeaconMonitor.setNotificationChannelId(channelId)
        // Starts monitoring after init and the notification settings. Each call to sendLoginName
        // repeats the whole setup.
        M2MBeaconMonitor.start()
    }
}
