/*
 * Supplies ManualCheckInRepository objects, which take no dependencies, so one shared factory
 * serves every caller while each get() still constructs a new repository.
 */
package com.bradeza.app.redesign.data.repository;

import dagger.internal.Factory;

public final class ManualCheckInRepository_Factory implements Factory<ManualCheckInRepository> {
  public static ManualCheckInRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public ManualCheckInRepository get() {
    return newInstance();
  }

  public static ManualCheckInRepository newInstance() {
    return new ManualCheckInRepository();
  }

  /**
   * The JVM initialises INSTANCE once, the first time create() touches this holder class.
   */
  private static final class InstanceHolder {
    private static final ManualCheckInRepository_Factory INSTANCE = new ManualCheckInRepository_Factory();
  }
}
