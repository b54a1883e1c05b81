/*
 * Immutable holder for one beacon sighting. Every field is set once in the constructor and only
 * read through the getters, and toString packs them into one log line.
 */
package com.nortafen.m2m.internal.data;

/**
 * One iBeacon sighting: identity (uuid, major, minor), radio address and signal values.
 */
public class IBeacon {
    private final String proximityUuid;
    private final int major;
    private final int minor;
    private final String bluetoothAddress;
    private final int txPower;
    private final int rssi;

    /**
     * Neither equals nor hashCode is overridden, so two sightings with identical values are still
     * distinct objects and distinct set or map keys.
     */
    public IBeacon(String proximityUuid, int major, int minor, String bluetoothAddress, int txPower, int rssi) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.bluetoothAddress = bluetoothAddress;
        this.txPower = txPower;
        this.rssi = rssi;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public int getTxPower() {
        return txPower;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        // Major and minor print as "major/minor", and a null uuid or address prints as "null".
        return "IBeacon{" + proximityUuid + " " + major + "/" + minor + " " + bluetoothAddress + " tx:" + txPower + " rssi:" + rssi + "}";
    }
}
