/*
 * Static setters that write dependencies straight into CheckPointsApp's fields, one setter per
 * field, so those fields must be visible within this package. injectUserRepository stores an
 * IUpdatePointsRepository in the userRepository field.
 */
package com.bradeza.app.redesign;

import com.bradeza.analytics.Analytics;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository;
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository;

public final class CheckPointsApp_MembersInjector {
    /**
     * Assigns without a null check, so a null argument leaves the field null.
     */
    public static void injectAnalytics(CheckPointsApp instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectNetworkConnection(CheckPointsApp instance,
      INetworkConnection networkConnection) {
    instance.networkConnection = networkConnection;
  }

  public static void injectUserPreferences(CheckPointsApp instance,
      IUserPreferencesRepository userPreferencesRepository) {
    instance.userPreferencesRepository = userPreferencesRepository;
  }

  public static void injectUserRepository(CheckPointsApp instance,
      IUpdatePointsRepository updatePointsRepository) {
    instance.userRepository = updatePointsRepository;
  }
}
