package com.nortafen.util.tools

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nortafen.util.geofence.GeofenceWrapper
import kotlin.math.max

/***
 *
 * <p>StorageHelper saves and retrieves variables stored in memory</p>
 *
 */
class StorageHelper {
    /**
     * Every value lives in the private "storage_helper" preferences file. Each write uses
     * commit(), so the caller blocks until the write reaches disk.
     */
    companion object {
        /**
         * Per-period session count. clearSessionData removes it, but total_sessions is kept.
         */
        private fun setSessions(application: Application, sessions: Int) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putInt("sessions", sessions)
            editor.commit()
        }

        /**
         * Stores the current time in milliseconds, so the value read back is a timestamp, not a
         * count.
         */
        private fun markPermissionsPromptShown(application: Application) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("permissions_prompts_shown", System.currentTimeMillis())
            editor.commit()
        }

        /**
         * Add GeofenceWrapper from a list and save to memory
         * If GeofenceWrapper is not found in the list
         * It will be added to it
         *
         * Else it will be replaced
         * @see getGeofenceWrappers
         * @see saveGeofenceWrappers
         */
        fun addGeofenceWrapper(application: Application, geofenceWrapper: GeofenceWrapper) {
            // The whole list is read, changed in memory and written back on every call.
            val geofences = getGeofenceWrappers(application)
            var found = false

            for (i in geofences.indices) {
                Log.d(
                    "GEOFENCE",
                    "Last notif -- GeofenceWrapper: " + geofenceWrapper.lastNotification +
                            " GFWIndex: " + geofences[i].lastNotification
                )
                // Matches by id and replaces every entry with this id, not only the first one.
                if (geofences[i].id == geofenceWrapper.id) {
                    found = true

                    // Keeps the later notification time. Stored 1000 and incoming 900 gives 1000.
                    // If only the stored value is set, it is copied over. If the stored value is
                    // null, the incoming value is kept as is.
                    if (geofenceWrapper.lastNotification != null && geofences[i].lastNotification != null) {
                        geofenceWrapper.lastNotification = max(
                            geofences[i].lastNotification!!,
                            geofenceWrapper.lastNotification!!
                        )
                    } else if (geofences[i].lastNotification != null) {
                        geofenceWrapper.lastNotification = geofences[i].lastNotification
                    }

                    // The incoming object replaces the entry, so all its other fields win over the
                    // stored ones.
                    geofences[i] = geofenceWrapper
                }
            }

            // An unknown id is appended at the end of the list.
            if (!found) {
                geofences.add(geofenceWrapper)
            }

            saveGeofenceWrappers(application, geofences)
        }

        /**
         * Increase session Count stored in memory
         * @see setSessions
         * @see getSessions
         */
        fun recordSession(application: Application) {
            // sessions must be written before total_sessions is read. getTotalSessions falls back
            // to the sessions count while total_sessions is still 0.
            setSessions(application, getSessions(application) + 1)
            setTotalSessions(application, getTotalSessions(application) + 1)
            // The prompt timestamp is refreshed on every recorded session.
            markPermissionsPromptShown(application)
        }

        /**
         * Clear session data stored in memory
         * @see setSessions
         * @see markPermissionsPromptShown
         */
        fun clearSessionData(application: Application) {
            // Only sessions and the prompt timestamp are removed. total_sessions, fresh_install
            // and the rate-us keys survive a clear.
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.remove("sessions")
            editor.remove("permissions_prompts_shown")
            editor.commit()
        }

        /**
         * Returns fresh install time stored in memory
         * @see setFreshInstall
         */
        fun getFreshInstall(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // Returns 0 when setFreshInstall has never run.
            return storage.getLong("fresh_install", 0)
        }

        /**
         * Returns geofenceWrappers list stored in memory
         * @see saveGeofenceWrappers
         */
        fun getGeofenceWrappers(application: Application): ArrayList<GeofenceWrapper> {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)

            val arrayList = ArrayList<GeofenceWrapper>()
            // The TypeToken keeps the generic element type, so Gson builds GeofenceWrapper objects
            // instead of generic maps.
            val typeToken = object : TypeToken<List<GeofenceWrapper?>?>() {}.type
            val gson = GsonBuilder().create()

            // With no stored key the result is an empty list. The list is a fresh copy, and edits
            // persist only through saveGeofenceWrappers.
            if (storage.contains("geofence_wrapper")) {
                arrayList.addAll(
                    gson.fromJson(
                        storage.getString("geofence_wrapper", ""),
                        typeToken
                    )
                )
            }

            return arrayList
        }

        /**
         * Returns time the permissions prompts were shown
         * @see markPermissionsPromptShown
         */
        fun getPermissionsPromptsShown(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // Milliseconds since the epoch, or 0 when never marked.
            return storage.getLong("permissions_prompts_shown", 0)
        }

        /**
         * Returns whether someone has completed the rate us flow
         * @see setRateusCompleted
         */
        fun isRateusCompleted(application: Application): Boolean {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            return storage.getBoolean("rateus_completed", false)
        }

        /**
         * Returns whether the rate us dialog has been enabled
         * @see setRateusEnabled
         */
        fun isRateusEnabled(application: Application): Boolean {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // Defaults to true, so the dialog counts as enabled until false is stored.
            return storage.getBoolean("rateus_enabled", true)
        }

        /**
         * Returns interval between shows of the rate us dialog
         * @see setRateusIntervalBetweenShow
         */
        fun getRateusIntervalBetweenShow(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // Returns 0 until Remote Config supplies a value. No unit is applied here.
            return storage.getLong("rateus_interval_between_show", 0)
        }

        /**
         * Returns time of last rate us dialog Show
         * @see setRateusLastShown
         */
        fun getRateusLastShown(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            return storage.getLong("rateus_last_shown", 0)
        }

        /**
         * Returns shows count of the rate us dialog
         * @see incrementRateusShows
         */
        fun getRateusShows(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // Returns 0 before the first incrementRateusShows.
            return storage.getLong("rateus_shows", 0)
        }

        /**
         * Returns maximum rate us dialog shows
         * @see setRateusTotalShows
         */
        @Suppress("unused")
        fun getRateusTotalShows(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // Returns 0 when no limit has been stored.
            return storage.getLong("rateus_total_shows", 0)
        }

        /**
         * Returns Current amount of app sessions
         * @see setSessions
         */
        fun getSessions(application: Application): Int {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            return storage.getInt("sessions", 0)
        }

        /**
         * Returns Maximum amount of days to skip
         * showing the permission onboarding
         * @see setSkipDays
         */
        fun getSkipDays(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // The default of 5 applies only until setSkipDays stores a value.
            return storage.getLong("skip_days", 5L)
        }

        /**
         * Returns Maximum amount of sessions to skip
         * showing the permission onboarding
         * @see setSkipSessions
         */
        fun getSkipSessions(application: Application): Long {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            // The default of 50 applies only until setSkipSessions stores a value.
            return storage.getLong("skip_sessions", 50L)
        }

        /**
         * Returns app total sessions (until it was uninstalled)
         * @see recordSession
         * @see clearSessionData
         */
        fun getTotalSessions(application: Application): Int {
            var sessions = getSessions(application)
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val temp = storage.getInt("total_sessions", 0)
            // A stored 0 counts as unset. The total is then seeded from the current sessions and
            // persisted. For example, sessions 3 with no total writes 3 and returns 3.
            if (temp == 0) {
                setTotalSessions(application, sessions)
            } else {
                sessions = temp
            }
            return sessions
        }

        /**
         * Increment shows count of the rate us dialog
         * @see getRateusShows
         */
        fun incrementRateusShows(application: Application) {
            // The count is a Long. A missing key reads as 0, so the first call stores 1.
            val shows = getRateusShows(application)
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("rateus_shows", shows + 1)
            editor.commit()
        }

        /**
         * Save GeofenceWrapper from a list and save to memory
         * @see getGeofenceWrappers
         * @see addGeofenceWrapper
         */
        fun saveGeofenceWrappers(application: Application, geofenceWrappers: List<GeofenceWrapper?>) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val gson = GsonBuilder().create()
            // The whole list is stored as one JSON string, replacing the previous one. Null
            // entries, which the parameter type allows, become JSON null.
            storage.edit().putString("geofence_wrapper", gson.toJson(geofenceWrappers)).commit()
        }

        /**
         * Stores current time in memory
         * @see getFreshInstall
         */
        fun setFreshInstall(application: Application){
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            // Milliseconds since the epoch. Each call overwrites the earlier time.
            editor.putLong("fresh_install", System.currentTimeMillis())
            editor.commit()
        }

        /**
         * Sets whether someone has completed the rate us flow
         * @see isRateusCompleted
         */
        fun setRateusCompleted(application: Application, completed: Boolean) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putBoolean("rateus_completed", completed)
            editor.commit()
        }

        /**
         * Sets interval between shows of the rate us dialog
         * @see getRateusIntervalBetweenShow
         */
        fun setRateusIntervalBetweenShow(application: Application, interval: Long) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("rateus_interval_between_show", interval)
            editor.commit()
        }

        /**
         * Sets time of last rate us dialog Show
         * @see getRateusLastShown
         */
        @Suppress("unused")
        fun setRateusLastShown(application: Application, lastShown: Long) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("rateus_last_shown", lastShown)
            editor.commit()
        }

        /**
         * Set maximum rate us dialog shows
         * @see getRateusTotalShows
         */
        @Suppress("unused")
        fun setRateusTotalShows(application: Application, totalShows: Long) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("rateus_total_shows", totalShows)
            editor.commit()
        }

        /**
         * Sets whether the rate us dialog has been enabled
         * @see isRateusEnabled
         */
        fun setRateusEnabled(application: Application, rateusEnabled: Boolean) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putBoolean("rateus_enabled", rateusEnabled)
            editor.commit()
        }

        /**
         * Save Maximum amount of days to allow skip
         * showing the permission onboarding to memory
         * @see getSkipDays
         */
        fun setSkipDays(application: Application, skipDays: Long) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("skip_days", skipDays)
            editor.commit()
        }

        /**
         * Save Maximum amount of sessions to allow skip
         * showing the permission onboarding to memory
         * @see getSkipSessions
         */
        fun setSkipSessions(application: Application, skipSessions: Long) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putLong("skip_sessions", skipSessions)
            editor.commit()
        }

        /**
         * Public, so callers can set the total directly. recordSession and getTotalSessions also
         * write it.
         */
        fun setTotalSessions(application: Application, sessions: Int) {
            val storage = application.getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
            val editor = storage.edit()
            editor.putInt("total_sessions", sessions)
            editor.commit()
        }

        /**
         * Find by id
         * @see getGeofenceWrappers
         */
        fun findGeofenceWrapper(application: Application, id: Long): GeofenceWrapper? {
            // Linear scan returning the first match. Returns null when nothing is stored or no id
            // matches.
            val geofenceWrappers: List<GeofenceWrapper> = getGeofenceWrappers(application)
            for (geofenceWrapper in geofenceWrappers) {
                if (id == geofenceWrapper.id) {
                    return geofenceWrapper
                }
            }
            return null
        }

    }
}
