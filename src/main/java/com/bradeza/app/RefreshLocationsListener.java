/*
 * Callback with one method, which is handed the current location as an Address.
 */
package com.bradeza.app;

import android.location.Address;

public interface RefreshLocationsListener {
    void onLocationRefreshed(Address currentLocation);
}
