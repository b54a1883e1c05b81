/*
 * Compares the user properties last saved in the preference store with the current UserProperties
 * JSON. When they differ, it saves the new JSON and forces a fresh service init. The check runs in
 * a fire-and-forget coroutine, so the caller returns before the comparison finishes, and the init
 * outcome only reaches the log through the two private callbacks. Nothing happens while State has
 * no context.
 */
package com.nortafen.m2m.internal.preferences

import com.nortafen.UserProperties
import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.data.M2MError
import com.nortafen.m2m.internal.log.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserPropertiesUtil {
    companion object {
        fun checkPropertiesAreDifferent() {
            run {
                if (State.getInstance().context != null) {
                    val context = State.getInstance().context
                    val preferenceDataStore =
                        PreferenceDataStoreHelper(context)
                    // GlobalScope ties the coroutine to no lifecycle, and callers get no handle to
                    // wait on or cancel it.
                    GlobalScope.launch() {
                        // A missing key yields "{}", so on the first run any non-empty current
                        // properties count as different and trigger init.
                        val oldPropJson = preferenceDataStore.getPreference(
                            UserPropertiesConstants.PREF_PUB_USER_PROPERTIES,
                            "{}"
                        ).first()
                        // Parsing and re-serialising puts the stored text into JSONObject string
                        // form before the string comparison; stored text that is not a JSON object
                        // makes JSONObject throw inside the coroutine.
                        val json = JSONObject(oldPropJson).toString()
                        if (json != UserProperties.toJson().toString()) {
                            Log.d(
                                "UserProperties",
                                "different values needs to update properties: old:$json new:" + UserProperties.toJson()
                            )
                            // Saved before doInit, so a failed init is not retried for the same
                            // properties.
                            preferenceDataStore.putPreference(
                                UserPropertiesConstants.PREF_PUB_USER_PROPERTIES,
                                UserProperties.toJson().toString()
                            )
                            // The context is read from State again here rather than reusing the
                            // checked local; both callbacks only write a debug log line.
                            M2MServiceUtil.doInit(State.getInstance().context, { onForceInitSuccess() }, { e: M2MError ->
                                onForceInitFailure(e)
                            })
                        }
                    }
                }
            }
        }

        private fun onForceInitSuccess() {
            Log.d(
                "PublisherUserIdPreference",
                "publisher Successful force init."
            )
        }

        private fun onForceInitFailure(error: M2MError) {
            Log.d(
                "PublisherUserIdPreference",
                "publisher failure in force init."
            )
        }
    }
}
