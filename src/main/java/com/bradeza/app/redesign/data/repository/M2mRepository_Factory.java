/*
 * Creates M2mRepository objects that need only an Android Context; each get() asks the context
 * provider for its current value and builds a new repository with it through newInstance().
 */
package com.bradeza.app.redesign.data.repository;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class M2mRepository_Factory implements Factory<M2mRepository> {
  private Provider<Context> contextProvider;

  public M2mRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static M2mRepository_Factory create(Provider<Context> contextProvider) {
    return new M2mRepository_Factory(contextProvider);
  }

  @Override
  public M2mRepository get() {
    return newInstance(contextProvider.get());
  }

  public static M2mRepository newInstance(Context context) {
    return new M2mRepository(context);
  }
}
