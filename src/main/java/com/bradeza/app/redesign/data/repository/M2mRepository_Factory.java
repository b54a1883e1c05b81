package com.bradeza.app.redesign.data.repository;

import android.content.Context;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get call builds a new M2mRepository from the injected Android Context.
 */
public final class M2mRepository_Factory implements d_2<M2mRepository> {
  private Provider<Context> contextProvider;

  @Override
  public M2mRepository get() {
    return newInstance(contextProvider.get());
  }

  public static M2mRepository newInstance(Context context) {
    return new M2mRepository(context);
  }
}
