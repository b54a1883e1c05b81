/*
 * Holds one stored geofence as mutable fields with value equality. equals compares all eight
 * fields and hashCode folds the same fields with a multiplier of 31, so equal wrappers always hash
 * alike.
 */
package com.nortafen.util.geofence

/**
 * Locally stored geofence data, used to build
 * [com.google.android.gms.location.Geofence] objects and passed
 * to [GeofenceListener] when a geofence is triggered.
 */
class GeofenceWrapper {
    var id: Long = 0
    var latitude: String = ""
    var longitude: String = ""
    /**
     * In feet; GeofenceManager multiplies it by 0.3048 before registering the circular region.
     */
    var radius: Long = 0
    /**
     * 0 turns off the time restriction; GeofenceManager.frequencyToMillis turns 1 and 2 into
     * waiting periods.
     */
    var frequency: Int = 0
    var expiration: Int = 0
    var transitionType: Int = 0
    /**
     * Epoch millis of the last allowed notification; null lets the next dwell trigger through.
     */
    var lastNotification: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GeofenceWrapper) return false
        if (id != other.id) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (radius != other.radius) return false
        if (frequency != other.frequency) return false
        if (expiration != other.expiration) return false
        if (transitionType != other.transitionType) return false
        if (lastNotification != other.lastNotification) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + expiration.hashCode()
        result = 31 * result + transitionType.hashCode()
        result = 31 * result + (lastNotification?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GeofenceWrapper(id=$id, lat=$latitude, long=$longitude, radius=$radius, frequency=$frequency, expiration=$expiration, transitionType=$transitionType, lastNotification=$lastNotification)"
    }
}
