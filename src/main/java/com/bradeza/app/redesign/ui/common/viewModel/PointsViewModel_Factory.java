/*
 * Creates PointsViewModel objects for Dagger by pulling an update-points repository from the
 * stored Provider and handing it to the constructor.
 */
package com.bradeza.app.redesign.ui.common.viewModel;

import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PointsViewModel_Factory implements Factory<PointsViewModel> {
  private Provider<IUpdatePointsRepository> repositoryProvider;

  public PointsViewModel_Factory(Provider<IUpdatePointsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PointsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PointsViewModel_Factory create(Provider<IUpdatePointsRepository> repositoryProvider) {
    return new PointsViewModel_Factory(repositoryProvider);
  }

  /**
   * Static, so callers that already hold a repository can build the view model without a factory;
   * get() delegates here after resolving the provider.
   */
  public static PointsViewModel newInstance(IUpdatePointsRepository repository) {
    return new PointsViewModel(repository);
  }
}
