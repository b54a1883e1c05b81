/*
 * Wraps one shared MixpanelAPI held in the companion's instance, which must be assigned before any
 * method here runs, or Kotlin throws UninitializedPropertyAccessException. setSuperProperties
 * gathers permission state, player data, the Airship channel and the advertising id on a
 * background coroutine and registers them as super-properties. identifyUser binds the people
 * profile to the login name, fills it and flushes. trackEvent aligns the event identity with that
 * profile before each send, and reset wipes identity and super-properties together.
 */
package com.bradeza.app.mixpanel

import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.permissions.PermissionsUtil
import com.urbanairship.UAirship
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

class MixpanelUtil {
    companion object {
        /**
         * lateinit: every method dereferences this, so startup code has to set it first.
         */
        lateinit var instance: MixpanelAPI

        @OptIn(DelicateCoroutinesApi::class)
        fun setSuperProperties(user: PlayerInfoEntity) {
            // GlobalScope is tied to no lifecycle and the call returns at once, so events tracked
            // right after it may be sent before these properties are registered.
            GlobalScope.launch(Dispatchers.IO) {
                JSONObject().apply {
                    put(
                        "push_permission",
                        PermissionsUtil.getPushPermission()
                    )
                    put(
                        "location_permission",
                        PermissionsUtil.getLocationPermission()
                    )
                    put(
                        "precise_loc_permission",
                        PermissionsUtil.getPreciseLocation()
                    )
                    put(
                        "marketing_permission",
                        PermissionsUtil.getStatusLevel()
                    )
                    put("camera_permission", PermissionsUtil.getCameraPermission())
                    // Any non-null email, even an empty one, counts as logged in.
                    put("is_logged_in", user.email != null)
                    put("current_pt_total", user.pt_balance)
                    put("airship_channel_id", UAirship.shared().channel.id)
                    val gaid = CheckPointsApp.advertisingId
                    // device_id is sent only for a non-null id that differs from the excluded
                    // value, uppercased with the default locale: "ab-12" becomes "GAID:AB-12".
                    if (gaid != null && gaid != "00000000-0000-0000-0000-000000000000") {
                        put("device_id", "GAID:" + gaid.uppercase(Locale.getDefault()))
                    } else {
                        remove("device_id")
                        // Registering merges into the existing super-properties, so a device_id
                        // from an earlier call has to be unregistered explicitly or it would
                        // linger.
                        instance.unregisterSuperProperty("device_id")
                    }
                    // this@apply is the JSONObject being built, not the companion.
                    instance.registerSuperProperties(this@apply)
                }
            }
        }

        fun identifyUser(user: PlayerInfoEntity, account: UserAccountEntity) {
            // Identify runs before the sets so they land on this login name's profile.
            instance.people.identify(user.login_name)
            instance.people.apply {
                set("\$email", user.email)
                set("\$first_name", account.first_name)
                set("\$last_name", account.last_name)
                set("\$name", account.first_name + " " + account.last_name)
                // Only a non-null fbook_id reports facebook; every other account reports email.
                if (account.fbook_id != null) {
                    set("account_source", "facebook")
                } else {
                    set("account_source", "email")
                }
                set("player_id", user.player_id)
                set("bonus_code", user.login_name)
                set("username", user.login_name)
                set("zipcode", account.zip)
                set("mobile_phone", account.phoneNumber)
                set("points", user.pt_balance)
            }

            // Flushing sends the queued profile updates now rather than on the library's schedule.
            instance.flush()
        }

        fun trackEvent(eventName: String, properties: JSONObject) {
            // Reusing the people distinctId attributes events to the identified profile; before
            // identification, events keep the library's default id.
            if (instance.people.isIdentified) {
                instance.identify(instance.people.distinctId)
            }

            // An empty JSONObject falls back to the overload without properties.
            if (properties.length() > 0) {
                instance.track(eventName, properties)
            } else {
                instance.track(eventName)
            }
        }

        fun flush() {
            instance.flush()
        }

        fun reset() {
            // reset() runs before clearSuperProperties().
            instance.reset()
            instance.clearSuperProperties()
        }

        fun isTrackingEnabled(): Boolean {
            // Only the people identification is checked; no separate opt-out flag is consulted.
            return instance.people.isIdentified
        }
    }
}
