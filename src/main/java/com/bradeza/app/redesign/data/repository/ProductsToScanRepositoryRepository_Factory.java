/*
 * Creates ProductsToScanRepositoryRepository objects whose single dependency is the analytics
 * object. The provider is kept until get(), which resolves it and calls newInstance(); that static
 * method can also be used directly to pass an Analytics value without any provider.
 */
package com.bradeza.app.redesign.data.repository;

import com.bradeza.analytics.Analytics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProductsToScanRepositoryRepository_Factory implements Factory<ProductsToScanRepositoryRepository> {
  private Provider<Analytics> analyticsProvider;

  public ProductsToScanRepositoryRepository_Factory(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static ProductsToScanRepositoryRepository_Factory create(Provider<Analytics> analyticsProvider) {
    return new ProductsToScanRepositoryRepository_Factory(analyticsProvider);
  }

  @Override
  public ProductsToScanRepositoryRepository get() {
    return newInstance(analyticsProvider.get());
  }

  public static ProductsToScanRepositoryRepository newInstance(Analytics analytics) {
    return new ProductsToScanRepositoryRepository(analytics);
  }
}
