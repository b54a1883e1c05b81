package com.bradeza.app.redesign.ui.onboarding;

import android.app.Application;

import javax.inject.Provider;

import t6.d_2;

/**
 * Each get() builds a new OnBoardingHelper around whatever Application the provider returns.
 */
public final class OnBoardingHelper_Factory implements d_2<OnBoardingHelper> {
  private Provider<Application> applicationProvider;

  @Override
  public OnBoardingHelper get() {
    return newInstance(applicationProvider.get());
  }

  public static OnBoardingHelper newInstance(Application application) {
    return new OnBoardingHelper(application);
  }
}
