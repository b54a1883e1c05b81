package com.bradeza.app.stores

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.testing.AppServers
import com.bradeza.backend.RewardsBackend
import com.nortafen.hosts.LocationHost
import com.nortafen.hosts.ScanHost
import com.nortafen.hosts.SurveyHost
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import android.graphics.ImageFormat
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.SourceData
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

    /** Signs a new account with 100 points in (for the next launch), its AppsFlyer opt-ins already sent. */
    fun signedIn(servers: AppServers): RewardsBackend.Account {
        val sue = servers.backend.addAccount("sue", "sue@mail.example", "secret1", points = 100)
        servers.signIn(sue)
        // AppsFlyer's opt-in events (its optional licence-check module is not on the JVM) already sent
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("APP_FLYER_PREFERENCE", Context.MODE_PRIVATE).edit()
            .putBoolean("LOCATION_OPT_IN", true).putBoolean("BACKGROUND_OPT_IN", true).putBoolean("NOTIFICATION_OPT_IN", true).commit()
        return sue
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

    /**
     * The camera, which this JVM lacks: a preview frame (NV21) with the UPC-A code in its middle,
     * decoded by the scanner library's decoder as its decoder thread does, and the result handed to
     * the scanner's callback.
     */
    fun showBarcode(scanner: BarcodeCallback, code: String) {
        val (width, height) = 640 to 480
        val bars = MultiFormatWriter().encode(code, BarcodeFormat.UPC_A, width, height / 2)
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 } // white, no colour
        for (y in 0 until bars.height) for (x in 0 until width) if (bars[x, y]) frame[(y + height / 4) * width + x] = 0
        val source = SourceData(frame, width, height, ImageFormat.NV21, 0).apply { cropRect = Rect(0, 0, width, height) }
        val decoded = DefaultDecoderFactory().createDecoder(emptyMap<com.google.zxing.DecodeHintType, Any>()).decode(source.createSource())
        scanner.barcodeResult(BarcodeResult(decoded!!, source))
    }
}
