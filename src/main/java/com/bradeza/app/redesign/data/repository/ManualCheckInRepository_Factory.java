package com.bradeza.app.redesign.data.repository;

import t6.d_2;

/**
 * ManualCheckInRepository needs no dependencies, so this factory holds no providers and each get
 * returns a fresh instance.
 */
public final class ManualCheckInRepository_Factory implements d_2<ManualCheckInRepository> {
  @Override
  public ManualCheckInRepository get() {
    return newInstance();
  }

  public static ManualCheckInRepository newInstance() {
    return new ManualCheckInRepository();
  }

  private static final class InstanceHolder {
    private static final ManualCheckInRepository_Factory INSTANCE = new ManualCheckInRepository_Factory();
  }
}
