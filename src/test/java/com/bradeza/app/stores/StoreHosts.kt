package com.bradeza.app.stores

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.nortafen.hosts.LocationHost
import com.nortafen.hosts.ScanHost
import com.nortafen.hosts.SurveyHost
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import java.lang.reflect.Proxy
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in hosts of the location SDK, the scanning feature and the survey provider, as a class
 * rule beside AppServers (the survey address is read when the app's graph first builds its client).
 */
class StoreHosts : ExternalResource() {
    lateinit var location: LocationHost
        private set
    lateinit var scan: ScanHost
        private set
    lateinit var surveys: SurveyHost
        private set

    override fun before() {
        location = LocationHost().start()
        scan = ScanHost().start()
        surveys = SurveyHost().start()
        // The map renderer comes from Play services, which this JVM lacks: a plain stand-in makes
        // the camera updates the stores map asks for (the map itself never loads).
        CameraUpdateFactory.zza(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java)) { _, method, args ->
            if (method.name == "asBinder") null else ObjectWrapper.wrap(method.name to args?.toList())
        } as ICameraUpdateFactoryDelegate)
    }

    override fun after() {
        location.close(); scan.close(); surveys.close()
    }

    /** Grants the location permissions and puts the device at the given position. */
    fun placeDevice(lat: Double, lon: Double) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = context.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 10f; time = System.currentTimeMillis()
        })
    }
}
