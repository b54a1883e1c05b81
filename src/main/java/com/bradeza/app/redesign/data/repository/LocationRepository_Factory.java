/*
 * Builds LocationRepository objects from a fused location client and a LocationPermission value.
 * Both providers are stored at construction and read in get(), the client first. newInstance()
 * passes the two values straight to the repository constructor, so it can also be called directly
 * when both are already available.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.redesign.data.remote.di.FusedLocationModule;
import com.google.android.gms.location.FusedLocationProviderClient;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocationRepository_Factory implements Factory<LocationRepository> {
  private Provider<FusedLocationProviderClient> clientProvider;

  private Provider<FusedLocationModule.LocationPermission> permissionProvider;

  public LocationRepository_Factory(Provider<FusedLocationProviderClient> clientProvider, Provider<FusedLocationModule.LocationPermission> permissionProvider) {
    this.clientProvider = clientProvider;
    this.permissionProvider = permissionProvider;
  }

  public static LocationRepository_Factory create(Provider<FusedLocationProviderClient> clientProvider, Provider<FusedLocationModule.LocationPermission> permissionProvider) {
    return new LocationRepository_Factory(clientProvider, permissionProvider);
  }

  @Override
  public LocationRepository get() {
    // Java evaluates the arguments in order, so if clientProvider.get() throws, permissionProvider
    // is never asked and no repository is built.
    return newInstance(clientProvider.get(), permissionProvider.get());
  }

  public static LocationRepository newInstance(FusedLocationProviderClient client,
      FusedLocationModule.LocationPermission permission) {
    return new LocationRepository(client, permission);
  }
}
