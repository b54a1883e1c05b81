package com.bradeza.app.redesign.ui.common.viewModel;

import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get() builds a new PointsViewModel around the repository its provider returns.
 */
public final class PointsViewModel_Factory implements d_2<PointsViewModel> {
  private Provider<IUpdatePointsRepository> repositoryProvider;

  @Override
  public PointsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PointsViewModel newInstance(IUpdatePointsRepository repository) {
    return new PointsViewModel(repository);
  }
}
