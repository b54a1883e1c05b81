// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, which no registry
// serves). There is no Remote Config backend: values come from the in-app defaults, which
// setDefaultsAsync reads from the <defaultsMap> XML resource, and fetchAndActivate finds nothing
// new to activate.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
    private val defaults = ConcurrentHashMap<String, String>()

    @Volatile
    var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    /** Replaces the defaults with the <entry><key/><value/></entry> pairs of the XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val entries = HashMap<String, String>()
        val parser = app.applicationContext.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") value = parser.text
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) entries[key] = value
                    if (parser.name == "entry") { key = null; value = "" }
                    tag = null
                }
            }
        }
        parser.close()
        defaults.clear()
        defaults.putAll(entries)
        return Tasks.forResult(null)
    }

    /** Succeeds with false: there is no backend, so no fetched values are activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getString(key: String): String = defaults[key] ?: ""

    fun getBoolean(key: String) = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    fun getLong(key: String) = getString(key).trim().toLongOrNull() ?: 0L

    companion object {
        private val instances = ConcurrentHashMap<String, FirebaseRemoteConfig>()

        @JvmStatic
        fun getInstance() = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig = instances.getOrPut(app.name) { FirebaseRemoteConfig(app) }
    }
}
