package com.bradeza.app.redesign.data.repository;

import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository;

import javax.inject.Provider;

import t6.d_2;

/**
 * Depends only on the IProductsToScanRepository interface. Whichever implementation is bound is
 * passed through to StoresRepository unchanged.
 */
public final class StoresRepository_Factory implements d_2<StoresRepository> {
  private Provider<IProductsToScanRepository> productsToScanRepositoryProvider;

  @Override
  public StoresRepository get() {
    return newInstance(productsToScanRepositoryProvider.get());
  }

  public static StoresRepository newInstance(IProductsToScanRepository productsToScanRepository) {
    return new StoresRepository(productsToScanRepository);
  }
}
