/*
 * Copies an android Location into final primitive fields and a provider string, so a fix can be
 * stored with Java serialization. getLocation later rebuilds an equivalent Location from those
 * values. The mock flag is read and written through LocationCompat on both paths.
 */
package com.nortafen.m2m.internal.data;

import android.location.Location;

import androidx.core.location.LocationCompat;

import java.io.Serializable;
import java.util.Date;

/**
 * A location fix kept as plain values, so it can be serialized with the config.
 */
public class UserLocation implements Serializable {
    /**
     * Kept fixed so that stored copies stay readable. Changing a field's type would still break
     * reading them.
     */
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;
    /**
     * Milliseconds since the epoch, as Location.getTime gives them. getTimestamp wraps the value
     * in a new Date on each call.
     */
    private final long time;
    private final float accuracy;
    private final double altitude;
    private final float bearing;
    private final float speed;
    private final boolean mock;
    private final String provider;

    /**
     * Takes a snapshot, so later changes to the passed Location are not seen. The argument must
     * not be null.
     */
    public UserLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        time = location.getTime();
        accuracy = location.getAccuracy();
        altitude = location.getAltitude();
        bearing = location.getBearing();
        speed = location.getSpeed();
        mock = LocationCompat.isMock(location);
        provider = location.getProvider();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Date getTimestamp() {
        return new Date(time);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isMock() {
        return mock;
    }

    /**
     * Builds a fresh Location on each call, so a caller can modify it without touching this
     * snapshot. Properties not copied here keep the defaults of a new Location.
     */
    public Location getLocation() {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setAccuracy(accuracy);
        location.setAltitude(altitude);
        location.setBearing(bearing);
        location.setSpeed(speed);
        LocationCompat.setMock(location, mock);
        return location;
    }
}
