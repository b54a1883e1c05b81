package com.bradeza.app.redesign;

import com.bradeza.app.redesign.ui.MainActivity_GeneratedInjector;

import javax.inject.Singleton;

import m6.b_2;

import p6.e_2;

import s6.a_2;

/**
 * A collection of components in the Dagger hierarchy.
 */
public final class CheckPointsApp_HiltComponents {
  /**
   * Private so the holder is never instantiated; only its nested types are used.
   */
  private CheckPointsApp_HiltComponents() {
  }

  @SuppressWarnings("unused")
  @Singleton
  public abstract static class SingletonC implements CheckPointsApp_GeneratedInjector,
      q6.b_2.b_3,
      s6.a_2 {
  }

  /**
   * Activity-retained component, which outlives configuration changes of its activity.
   */
  @SuppressWarnings("unused")
  public abstract static class ActivityRetainedC implements b_2,
      q6.a_2.a_3,
      q6.b_2.d_2,
      s6.a_2 {
    interface Builder extends o6.b_2 {
    }
  }

  /**
   * Component whose bindings are available to ViewModels.
   */
  @SuppressWarnings("unused")
  public abstract static class ViewModelC implements m6.c_2,
      p6.c_2.d_2,
      s6.a_2 {
    interface Builder extends o6.c_2 {
    }
  }

  @SuppressWarnings("unused")
  public abstract static class ServiceC implements a_2 {
    interface Builder {
    }
  }

  /**
   * Implements MainActivity_GeneratedInjector so MainActivity's fields can be injected from this
   * component.
   */
  @SuppressWarnings("unused")
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      m6.a_2,
      p6.a_2.a_3,
      e_2,
      s6.a_2 {
    interface Builder extends o6.a_2 {
    }
  }

  @SuppressWarnings("unused")
  public abstract static class FragmentC implements s6.a_2 {
    interface Builder { }
  }

  @SuppressWarnings("unused")
  public abstract static class ViewC implements s6.a_2 {
    interface Builder { }
  }

  @SuppressWarnings("unused")
  public abstract static class ViewWithFragmentC implements s6.a_2 {
    interface Builder { }
  }

  interface ViewWithFragmentCBuilderModule {
  }

  interface FragmentCBuilderModule {
  }

  interface ViewCBuilderModule {
  }

  interface ViewModelCBuilderModule {
  }

  interface ActivityCBuilderModule {
  }

  interface ActivityRetainedCBuilderModule {
  }

  interface ServiceCBuilderModule {
  }
}
