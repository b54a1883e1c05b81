/*
 * Creates StoresRepository objects from an IProductsToScanRepository, requested by interface type,
 * so which implementation arrives depends on how the provider is bound. Each get() reads the
 * provider and passes the result to newInstance(), producing a new StoresRepository per call.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoresRepository_Factory implements Factory<StoresRepository> {
  private Provider<IProductsToScanRepository> productsToScanRepositoryProvider;

  public StoresRepository_Factory(Provider<IProductsToScanRepository> productsToScanRepositoryProvider) {
    this.productsToScanRepositoryProvider = productsToScanRepositoryProvider;
  }

  public static StoresRepository_Factory create(Provider<IProductsToScanRepository> productsToScanRepositoryProvider) {
    return new StoresRepository_Factory(productsToScanRepositoryProvider);
  }

  @Override
  public StoresRepository get() {
    return newInstance(productsToScanRepositoryProvider.get());
  }

  public static StoresRepository newInstance(IProductsToScanRepository productsToScanRepository) {
    return new StoresRepository(productsToScanRepository);
  }
}
