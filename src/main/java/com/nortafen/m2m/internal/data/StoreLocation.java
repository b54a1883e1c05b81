/*
 * Serializable value object for a store location with coordinates, an id, a chain name and a
 * radius, built through chained setters. equals matches another StoreLocation when the coordinates
 * are each within 1e-6 and the radius and id are equal. It matches a UserLocation on coordinates
 * alone. hashCode uses only radius and id, which every pair of equal StoreLocations shares.
 */
package com.nortafen.m2m.internal.data;

import java.io.Serializable;

public class StoreLocation implements Serializable {
    private static final long serialVersionUID = 20180330202700L;

    /**
     * Boxed fields with non-null defaults. The setters accept null, after which getLocationId and
     * getRadius throw on unboxing.
     */
    private Double longitude = 0.0D;

    private Double latitude = 0.0D;

    private Long locationId = -1L;

    private String chainName = null;

    private Integer radius = 0;


    public StoreLocation() {
    }

    public String getChainName() {
        return chainName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public long getLocationId() {
        return locationId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public boolean equals(Object obj) {
        // on the off chance somebody passes in a null :)
        if (obj == null) return false;

        // scenario 1: compared with a UserLocation, by coordinates only
        if (obj instanceof UserLocation) {
            UserLocation userLocation = (UserLocation) obj;

            final Double otherLon = userLocation.getLongitude();
            final Double otherLat = userLocation.getLatitude();

            // Null coordinates on this object give false. Example: latitudes 40.0000001 and
            // 40.0000005 differ by 4e-7, which is under 1e-6, so they count as equal.
            return longitude != null && Math.abs(otherLon - longitude) < 1e-6 && latitude != null && Math.abs(otherLat - latitude) < 1e-6;
        }

        // scenario 2: compared with another StoreLocation
        if (obj instanceof StoreLocation) {
            StoreLocation storeLocation = (StoreLocation) obj;

            // radius is an Integer and getRadius returns int, so == unboxes and compares values;
            // the same holds for locationId against getLocationId's long.
            return longitude != null && Math.abs(storeLocation.getLongitude() - longitude) < 1e-6 && latitude != null && Math.abs(storeLocation.getLatitude() - latitude) < 1e-6 && radius == storeLocation.getRadius() && (locationId == storeLocation.getLocationId());
        }

        return false;
    }

    public StoreLocation setChainName(String chainName) {
        this.chainName = chainName;

        return this;
    }

    public StoreLocation setLatitude(Double latitude) {
        this.latitude = latitude;

        return this;
    }

    public StoreLocation setLocationId(Long locationId) {
        this.locationId = locationId;

        return this;
    }

    @Override
    public int hashCode() {
        // Leaves out the coordinates, which equals compares within a tolerance, and uses the two
        // fields equality requires to match exactly. Example: radius 100 and id 7 give 100 ^ 7 =
        // 99.
        return radius.hashCode() ^ locationId.hashCode();
    }

    public StoreLocation setLongitude(Double longitude) {
        this.longitude = longitude;

        return this;
    }

    public StoreLocation setRadius(int radius) {
        this.radius = radius;

        return this;
    }

    @Override
    public String toString() {
        // chainName is quoted even when it is null and then prints as the text null.
        return "storeLocation:" + "{locationId:" + locationId + ",chainName:\"" + chainName + "\",latLon:\"" + latitude + "," + longitude + "\",radius:" + radius + "}";
    }
}
