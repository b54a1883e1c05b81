/*
 * Supplies OnBoardingHelper instances to Dagger: get() fetches the Application from the stored
 * Provider and passes it to the OnBoardingHelper constructor through newInstance.
 */
package com.bradeza.app.redesign.ui.onboarding;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OnBoardingHelper_Factory implements Factory<OnBoardingHelper> {
  /**
   * Only read in get(), so a null provider would surface there as a NullPointerException, not at
   * construction.
   */
  private Provider<Application> applicationProvider;

  public OnBoardingHelper_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static OnBoardingHelper_Factory create(Provider<Application> applicationProvider) {
    return new OnBoardingHelper_Factory(applicationProvider);
  }

  @Override
  public OnBoardingHelper get() {
    return newInstance(applicationProvider.get());
  }

  public static OnBoardingHelper newInstance(Application application) {
    return new OnBoardingHelper(application);
  }
}
