/*
 * Turns a Location into at most one Address on a background thread with the platform Geocoder. It
 * hands a non-null result to the listener in onPostExecute. The service, listener and location
 * must be set before execute.
 */
package com.bradeza.app.service;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.bradeza.app.Logging;
import com.bradeza.app.RefreshLocationsListener;

import java.io.IOException;
import java.util.List;

class ReverseGeocodeTask extends AsyncTask<Void, Void, Address> {

    DataManagerService service;
    RefreshLocationsListener listener;
    Location location;

    @Override
    protected Address doInBackground(Void... k) {
        List<Address> addresses = null;
        Address a = null;
        try {
            // Without a network, the thrown RuntimeException is caught below, so the result is
            // null and the listener is not called.
            if( !service.clientState.refreshNetworkConnected() )  {
                throw new RuntimeException( "Network not connected for Geocoder" );
            }
            Geocoder gc = new Geocoder( service.app );
            addresses = gc.getFromLocation( location.getLatitude(), location.getLongitude(), 1 );
            if( addresses.size() > 0 ) {
                a = addresses.get(0);
            }
        } catch (IOException e) {
            Logging.reportWarningThrowable( e , "GEOCODE: fix=" , location );
        } catch (RuntimeException e) {
            Logging.reportWarningThrowable( e , "GEOCODE: fix=" , location );
        }
        return a;
    }

    @Override
    protected void onPostExecute(Address a) {
        if( a != null  ) {
            listener.onLocationRefreshed( a );
        }
    }
}
