package com.bradeza.app.redesign.data.repository;

import com.bradeza.analytics.Analytics;

import javax.inject.Provider;

import t6.d_2;

/**
 * Supplies ProductsToScanRepositoryRepository, named as declared, built around the injected
 * Analytics. Each get call creates a new one.
 */
public final class ProductsToScanRepositoryRepository_Factory implements d_2<ProductsToScanRepositoryRepository> {
  private Provider<Analytics> analyticsProvider;

  @Override
  public ProductsToScanRepositoryRepository get() {
    return newInstance(analyticsProvider.get());
  }

  public static ProductsToScanRepositoryRepository newInstance(Analytics analytics) {
    return new ProductsToScanRepositoryRepository(analytics);
  }
}
