/*
 * Groups the app's Hilt component classes in one holder, with one nested abstract class per scope.
 * SingletonC carries the application injector and the entry point for building activity-retained
 * components. ActivityRetainedC, ViewModelC and ActivityC each add entry points for their scope
 * and declare a Builder that extends the matching Hilt builder interface. ActivityC also
 * implements MainActivity's injector. ServiceC, FragmentC, ViewC, ViewWithFragmentC and the
 * builder module interfaces at the end declare no members here.
 */
package com.bradeza.app.redesign;

import com.bradeza.app.redesign.ui.MainActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import javax.inject.Singleton;




/**
 * A collection of components in the Dagger hierarchy.
 */
public final class CheckPointsApp_HiltComponents {
  /**
   * The private constructor keeps other classes from creating the holder; only its nested types
   * are used.
   */
  private CheckPointsApp_HiltComponents() {
  }

  /**
   * Singleton scope: one instance per application, built by Hilt_CheckPointsApp through its
   * component manager.
   */
  @SuppressWarnings("unused")
  @Singleton
  public abstract static class SingletonC implements CheckPointsApp_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * Lives across configuration changes of an activity; ActivityComponentBuilderEntryPoint lets it
   * hand out builders for ActivityC.
   */
  @SuppressWarnings("unused")
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * ViewModel scope; ViewModelFactoriesEntryPoint lets HiltViewModelFactory reach the ViewModel
   * factories from here.
   */
  @SuppressWarnings("unused")
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @SuppressWarnings("unused")
  public abstract static class ServiceC implements GeneratedComponent {
    interface Builder {
    }
  }

  /**
   * Activity scope. As MainActivity_GeneratedInjector it injects MainActivity, and the two factory
   * entry points let the activity obtain Hilt-aware ViewModel factories.
   */
  @SuppressWarnings("unused")
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @SuppressWarnings("unused")
  public abstract static class FragmentC implements GeneratedComponent {
    interface Builder { }
  }

  @SuppressWarnings("unused")
  public abstract static class ViewC implements GeneratedComponent {
    interface Builder { }
  }

  @SuppressWarnings("unused")
  public abstract static class ViewWithFragmentC implements GeneratedComponent {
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
