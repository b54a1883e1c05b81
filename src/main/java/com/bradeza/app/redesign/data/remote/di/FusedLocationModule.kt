/*
 * Supplies app-wide singletons for location work: a location client and a permission check that
 * callers can use without holding a `Context`.
 */
package com.bradeza.app.redesign.data.remote.di

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class FusedLocationModule {

    @Provides
    @Singleton
    fun provideFusedLocationClient(
        @ApplicationContext appContext: Context
    ): FusedLocationProviderClient {
        // Built from the application context so the singleton does not hold on to an activity.
        return com.nortafen.m2m.internal.geofence.PlatformLocationClient.get(appContext)
    }

    /**
     * Lets injected code ask about location access without touching Android permission APIs
     * directly.
     */
    interface LocationPermission {
        fun isGranted(): Boolean
    }

    @Provides
    @Singleton
    fun provideLocationPermission(
        @ApplicationContext context: Context
    ): LocationPermission {
        return object : LocationPermission {
            override fun isGranted(): Boolean {
                // Either grant is enough, so coarse-only access counts as granted. The check runs
                // on every call, so it reflects permissions granted or revoked while the app runs.
                return ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

}
