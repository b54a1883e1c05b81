/*
 * Builds the application's dependency graph as a chain of nested components: one singleton
 * component from Builder, activity-retained components created from it, activity components
 * created from those, and one ViewModel component per view model request. Shared objects such as
 * the database, the HTTP client stack, the API service, Analytics and the network connection sit
 * in DoubleCheck-wrapped providers in SingletonCImpl, so each is created once, on its first get.
 * Repositories and DAOs come from plain methods that build new instances on every call. Each
 * component uses an integer-keyed SwitchingProvider whose get() builds the binding with that id,
 * reading sibling providers from its owning component at call time. Components must be created
 * top-down, because each child receives its parent implementations through its constructor.
 */
package com.bradeza.app.redesign;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;

import com.bradeza.analytics.Analytics;
import com.bradeza.analytics.AnalyticsModule;
import com.bradeza.analytics.AnalyticsModule_ProvidesAnalyticsFactory;
import com.bradeza.analytics.CheckpointsEvents;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.network.BitBurstApi;
import com.bradeza.app.network.CPApi;
import com.bradeza.app.redesign.data.di.DatabaseModule;
import com.bradeza.app.redesign.data.di.DatabaseModule_ProvideAppDatabaseFactory;
import com.bradeza.app.redesign.data.di.DatabaseModule_ProvideCheckPointsPreferencesFactory;
import com.bradeza.app.redesign.data.di.DatabaseModule_ProvidePLayerInfoDaoFactory;
import com.bradeza.app.redesign.data.di.DatabaseModule_ProvideUserAccountDaoFactory;
import com.bradeza.app.redesign.data.di.DatabaseModule_ProvideUserPreferencesDaoFactory;
import com.bradeza.app.redesign.data.local.AppDatabase;
import com.bradeza.app.redesign.data.local.PlayerInfoDao;
import com.bradeza.app.redesign.data.local.UserAccountDao;
import com.bradeza.app.redesign.data.local.UserPreferencesDao;
import com.bradeza.app.redesign.data.remote.di.ApiModule;
import com.bradeza.app.redesign.data.remote.di.ApiModule_ProvideApiServiceFactory;
import com.bradeza.app.redesign.data.remote.di.ApiModule_ProvideBitBurstApiFactory;
import com.bradeza.app.redesign.data.remote.di.ApiModule_ProvideRetrofitFactory;
import com.bradeza.app.redesign.data.remote.di.ApiModule_ProvidesHttpLoggingInterceptorFactory;
import com.bradeza.app.redesign.data.remote.di.ApiModule_ProvidesOkHttpClientFactory;
import com.bradeza.app.redesign.data.remote.di.FusedLocationModule;
import com.bradeza.app.redesign.data.remote.di.FusedLocationModule_ProvideFusedLocationFactory;
import com.bradeza.app.redesign.data.remote.di.FusedLocationModule_ProvideLocationPermissionFactory;
import com.bradeza.app.redesign.data.repository.AuthenticationRepository;
import com.bradeza.app.redesign.data.repository.AvailableRewardsRepository;
import com.bradeza.app.redesign.data.repository.BonusCodeRepository;
import com.bradeza.app.redesign.data.repository.CPSurveyRepository;
import com.bradeza.app.redesign.data.repository.LocationRepository;
import com.bradeza.app.redesign.data.repository.M2mRepository;
import com.bradeza.app.redesign.data.repository.ManualCheckInRepository;
import com.bradeza.app.redesign.data.repository.NetworkConnection;
import com.bradeza.app.redesign.data.repository.PrizeRepository;
import com.bradeza.app.redesign.data.repository.ProductsToScanRepositoryRepository;
import com.bradeza.app.redesign.data.repository.RegisterRepository;
import com.bradeza.app.redesign.data.repository.RewardsRepository;
import com.bradeza.app.redesign.data.repository.StoresRepository;
import com.bradeza.app.redesign.data.repository.SurveyRepository;
import com.bradeza.app.redesign.data.repository.TemplatesRepository;
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository;
import com.bradeza.app.redesign.data.repository.UserAccountRepository;
import com.bradeza.app.redesign.data.repository.UserPreferencesRepository;
import com.bradeza.app.redesign.domain.repository.ICPSurveyRepository;
import com.bradeza.app.redesign.domain.repository.INetworkConnection;
import com.bradeza.app.redesign.domain.repository.ISurveyRepository;
import com.bradeza.app.redesign.domain.repository.ITemplatesRepository;
import com.bradeza.app.redesign.ui.MainActivity;
import com.bradeza.app.redesign.ui.MainActivity_MembersInjector;
import com.bradeza.app.redesign.ui.account.AccountViewModel;
import com.bradeza.app.redesign.ui.account.AccountViewModel_HiltModules;
import com.bradeza.app.redesign.ui.authentication.login.LoginViewModel;
import com.bradeza.app.redesign.ui.authentication.login.LoginViewModel_HiltModules;
import com.bradeza.app.redesign.ui.authentication.register.RegisterViewModel;
import com.bradeza.app.redesign.ui.authentication.register.RegisterViewModel_HiltModules;
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel;
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel_HiltModules;
import com.bradeza.app.redesign.ui.changePassword.ChangePasswordViewModel;
import com.bradeza.app.redesign.ui.changePassword.ChangePasswordViewModel_HiltModules;
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel;
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel_HiltModules;
import com.bradeza.app.redesign.ui.onboarding.OnBoardingHelper;
import com.bradeza.app.redesign.ui.productScan.ScanProductsViewModel;
import com.bradeza.app.redesign.ui.productScan.ScanProductsViewModel_HiltModules;
import com.bradeza.app.redesign.ui.receipts.ReceiptViewModel;
import com.bradeza.app.redesign.ui.receipts.ReceiptViewModel_HiltModules;
import com.bradeza.app.redesign.ui.referrals.ReferralsViewModel;
import com.bradeza.app.redesign.ui.referrals.ReferralsViewModel_HiltModules;
import com.bradeza.app.redesign.ui.resetPassword.ResetPasswordViewModel;
import com.bradeza.app.redesign.ui.resetPassword.ResetPasswordViewModel_HiltModules;
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel;
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel_HiltModules;
import com.bradeza.app.redesign.ui.rewards.history.HistoryViewModel;
import com.bradeza.app.redesign.ui.rewards.history.HistoryViewModel_HiltModules;
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel;
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel_HiltModules;
import com.bradeza.app.redesign.ui.rewards.redeem.review.UpdateInformationViewModel;
import com.bradeza.app.redesign.ui.rewards.redeem.review.UpdateInformationViewModel_HiltModules;
import com.bradeza.app.redesign.ui.splash.SplashViewModel;
import com.bradeza.app.redesign.ui.splash.SplashViewModel_HiltModules;
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel;
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel_HiltModules;
import com.bradeza.app.redesign.ui.surveys.viewModel.SurveyViewModel;
import com.bradeza.app.redesign.ui.surveys.viewModel.SurveyViewModel_HiltModules;
import com.bradeza.app.redesign.ui.tabs.TabsViewModel;
import com.bradeza.app.redesign.ui.tabs.TabsViewModel_HiltModules;
import com.bradeza.app.redesign.ui.userInformation.UserInformationViewModel;
import com.bradeza.app.redesign.ui.userInformation.UserInformationViewModel_HiltModules;
import com.bradeza.app.redesign.utils.AdvertisingIdUtil;
import com.bradeza.app.redesign.utils.NetworkMonitor;
import com.bradeza.app.redesign.utils.NetworkMonitor_Factory;
import com.bradeza.app.redesign.utils.NetworkMonitor_MembersInjector;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;



import retrofit2.Retrofit;


/**
 * Acts only as an entry point: the private constructor blocks instances, and builder() is the one
 * way to reach the singleton component.
 */
public final class DaggerCheckPointsApp_HiltComponents_SingletonC {
  private DaggerCheckPointsApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on every call; nothing is shared between builders until build() runs.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before the singleton component exists. applicationContextModule is
   * the only setter in this class, so the other four modules always end up as the defaults that
   * build() creates.
   */
  public static final class Builder {
    /**
     * Required module: build() stops in checkBuilderRequirement if this is still null.
     */
    private ApplicationContextModule contextModule;

    private AnalyticsModule analyticsModule;

    private ApiModule apiModule;

    private DatabaseModule databaseModule;

    private FusedLocationModule fusedLocationModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule contextModule) {
      // checkNotNull rejects a null module here with a NullPointerException, so the failure shows
      // at the call site rather than later in build().
      this.contextModule = (ApplicationContextModule) Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Modules that are still null get a default instance here; contextModule has no default and is
     * set only through applicationContextModule. Each build() call yields a separate SingletonCImpl with
     * its own provider fields.
     */
    public CheckPointsApp_HiltComponents.SingletonC build() {
      // Defaults are created inside build(), so components built from different builders hold
      // distinct module objects.
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      // A missing context module aborts the build here, before any component or provider is
      // created.
      Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (fusedLocationModule == null) {
        this.fusedLocationModule = new FusedLocationModule();
      }
      // Argument order matches the SingletonCImpl constructor, which stores the modules and then
      // sets up every provider field before returning.
      return new SingletonCImpl(analyticsModule, apiModule, contextModule, databaseModule, fusedLocationModule);
    }
  }

  /**
   * Created by ActivityRetainedCImpl.activityComponentBuilder() and tied to that retained component.
   */
  private static final class ActivityCBuilder implements CheckPointsApp_HiltComponents.ActivityC.Builder {
    /**
     * The parent components are passed unchanged to each ActivityCImpl this builder creates.
     */
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Starts null and must be set through activity() before build(); ActivityCImpl receives it but
     * does not keep it in a field.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // checkNotNull rejects a null activity with a NullPointerException at the call site.
      this.activity = (Activity) Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public CheckPointsApp_HiltComponents.ActivityC build() {
      // Fails if activity() was never called, so no activity component exists without an activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Each build() call yields a new activity component that shares the singleton and retained
      // components with its siblings from the same retained component.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Activity-level component: it injects MainActivity and supplies the view-model key map and the
   * ViewModel component builder that view-model creation needs.
   */
  private static final class ActivityCImpl extends CheckPointsApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Delegates to injectMainActivity, which sets two members in a fixed order: first the network
     * monitor, then the network connection.
     */
    @Override
    public void injectActivity(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Each call returns a new builder bound to this activity's singleton and retained
      // components; the caller must still give it a SavedStateHandle and a ViewModelLifecycle
      // before build().
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public Map getViewModelKeys() {
      // Maps each view model's fully qualified class name to the Boolean its KeyModule returns.
      // The 19 entries match the expected size, and the same 19 names key getHiltViewModelMap in
      // the ViewModel component, so both lists must change together when a view model is added or
      // removed. LazyClassKeyMap wraps the String-keyed map so entries can be looked up by Class
      // through the class name.
      return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(19).put(LazyClassKeyProvider.accountViewModelName, AccountViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.availableRewardsViewModelName, AvailableRewardsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.bonusCodeViewModelName, BonusCodeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.changePasswordViewModelName, ChangePasswordViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.historyViewModelName, HistoryViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.loginViewModelName, LoginViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pointsViewModelName, PointsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.receiptViewModelName, ReceiptViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.redeemViewModelName, RedeemViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.referralsViewModelName, ReferralsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.registerViewModelName, RegisterViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.resetPasswordViewModelName, ResetPasswordViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.scanProductsViewModelName, ScanProductsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.splashViewModelName, SplashViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.storesViewModelName, StoresViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.surveyViewModelName, SurveyViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.tabsViewModelName, TabsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.updateInformationViewModelName, UpdateInformationViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.userInformationViewModelName, UserInformationViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Rebuilds the key map on each call and pairs it with a new ViewModelCBuilder, giving the
     * returned factory-factory both the set of known view-model names and a way to create a
     * ViewModel component per request.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Each injection builds a new NetworkMonitor, while the INetworkConnection given to the
     * activity and to that monitor is the one cached singleton instance.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectNetworkMonitor(instance, createNetworkMonitor());
      MainActivity_MembersInjector.injectNetworkConnection(instance, (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get());
      return instance;
    }

    private NetworkMonitor createNetworkMonitor() {
      // Construction and member injection are two steps: the factory receives only the application
      // context, and the INetworkConnection is set afterwards by injectNetworkMonitor.
      return injectNetworkMonitor(NetworkMonitor_Factory.newInstance(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField)));
    }

    private NetworkMonitor injectNetworkMonitor(NetworkMonitor instance) {
      // The cast is needed because the provider field is a raw Provider; it holds whatever case 1
      // of the singleton SwitchingProvider returned, a NetworkConnection.
      NetworkMonitor_MembersInjector.injectNetworkConnection(instance, (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get());
      return instance;
    }

    /**
     * Class names used as map keys. Each string must equal the real fully qualified name of its
     * view model, because lookups by Class are matched against these names; declaration order
     * plays no part since entries are read by field.
     */
    private static final class LazyClassKeyProvider {
      static String loginViewModelName = "com.bradeza.app.redesign.ui.authentication.login.LoginViewModel";

      static String pointsViewModelName = "com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel";

      static String accountViewModelName = "com.bradeza.app.redesign.ui.account.AccountViewModel";

      static String surveyViewModelName = "com.bradeza.app.redesign.ui.surveys.viewModel.SurveyViewModel";

      static String splashViewModelName = "com.bradeza.app.redesign.ui.splash.SplashViewModel";

      static String tabsViewModelName = "com.bradeza.app.redesign.ui.tabs.TabsViewModel";

      static String storesViewModelName = "com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel";

      static String changePasswordViewModelName = "com.bradeza.app.redesign.ui.changePassword.ChangePasswordViewModel";

      static String availableRewardsViewModelName = "com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel";

      static String scanProductsViewModelName = "com.bradeza.app.redesign.ui.productScan.ScanProductsViewModel";

      static String resetPasswordViewModelName = "com.bradeza.app.redesign.ui.resetPassword.ResetPasswordViewModel";

      static String referralsViewModelName = "com.bradeza.app.redesign.ui.referrals.ReferralsViewModel";

      static String bonusCodeViewModelName = "com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel";

      static String receiptViewModelName = "com.bradeza.app.redesign.ui.receipts.ReceiptViewModel";

      static String userInformationViewModelName = "com.bradeza.app.redesign.ui.userInformation.UserInformationViewModel";

      static String registerViewModelName = "com.bradeza.app.redesign.ui.authentication.register.RegisterViewModel";

      static String historyViewModelName = "com.bradeza.app.redesign.ui.rewards.history.HistoryViewModel";

      static String updateInformationViewModelName = "com.bradeza.app.redesign.ui.rewards.redeem.review.UpdateInformationViewModel";

      static String redeemViewModelName = "com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel";
    }
  }

  /**
   * Per-request ViewModel component: it holds one uncached SwitchingProvider for each of the 19
   * view models, ids 0 to 18 in alphabetical order of class name, and resolves their dependencies
   * from the singleton component.
   */
  private static final class ViewModelCImpl extends CheckPointsApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each of the nineteen provider fields is assigned once in initialize during construction;
     * none is wrapped in DoubleCheck, so every get() builds a new view model.
     */
    private Provider accountViewModelProvider;

    private Provider availableRewardsViewModelProvider;

    private Provider bonusCodeViewModelProvider;

    private Provider changePasswordViewModelProvider;

    private Provider historyViewModelProvider;

    private Provider loginViewModelProvider;

    private Provider pointsViewModelProvider;

    private Provider receiptViewModelProvider;

    private Provider redeemViewModelProvider;

    private Provider referralsViewModelProvider;

    private Provider registerViewModelProvider;

    private Provider resetPasswordViewModelProvider;

    private Provider scanProductsViewModelProvider;

    private Provider splashViewModelProvider;

    private Provider storesViewModelProvider;

    private Provider surveyViewModelProvider;

    private Provider tabsViewModelProvider;

    private Provider updateInformationViewModelProvider;

    private Provider userInformationViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle lifecycleOwnerParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // initialize runs inside the constructor, so all provider fields are set before
      // getHiltViewModelMap can hand them out.
      initialize(savedStateHandleParam, lifecycleOwnerParam);

    }

    /**
     * Builds a new OnBoardingHelper per call on the Application object rather than a plain
     * Context; AccountViewModel and TabsViewModel each get their own instance.
     */
    private OnBoardingHelper createOnBoardingHelper() {
      return new OnBoardingHelper(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.contextModuleField));
    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle lifecycleOwnerParam) {
      // Each id must match a case label in SwitchingProvider.get: id 5 goes into
      // loginViewModelProvider and case 5 constructs a LoginViewModel, so renumbering one side
      // alone would return the wrong type through the unchecked cast.
      this.accountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.availableRewardsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.bonusCodeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.changePasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.pointsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.receiptViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.redeemViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.referralsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.registerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.resetPasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.scanProductsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.splashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.storesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.surveyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.tabsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.updateInformationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.userInformationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
    }

    @Override
    public Map getHiltViewModelMap() {
      // Built afresh on each call from the same provider fields, so repeated calls give equal
      // contents. A request keyed by the LoginViewModel name resolves to loginViewModelProvider,
      // whose id 5 constructs a new LoginViewModel on get().
      return LazyClassKeyMap.of(ImmutableMap.<String, Provider>builderWithExpectedSize(19).put(LazyClassKeyProvider.accountViewModelName, accountViewModelProvider).put(LazyClassKeyProvider.availableRewardsViewModelName, availableRewardsViewModelProvider).put(LazyClassKeyProvider.bonusCodeViewModelName, bonusCodeViewModelProvider).put(LazyClassKeyProvider.changePasswordViewModelName, changePasswordViewModelProvider).put(LazyClassKeyProvider.historyViewModelName, historyViewModelProvider).put(LazyClassKeyProvider.loginViewModelName, loginViewModelProvider).put(LazyClassKeyProvider.pointsViewModelName, pointsViewModelProvider).put(LazyClassKeyProvider.receiptViewModelName, receiptViewModelProvider).put(LazyClassKeyProvider.redeemViewModelName, redeemViewModelProvider).put(LazyClassKeyProvider.referralsViewModelName, referralsViewModelProvider).put(LazyClassKeyProvider.registerViewModelName, registerViewModelProvider).put(LazyClassKeyProvider.resetPasswordViewModelName, resetPasswordViewModelProvider).put(LazyClassKeyProvider.scanProductsViewModelName, scanProductsViewModelProvider).put(LazyClassKeyProvider.splashViewModelName, splashViewModelProvider).put(LazyClassKeyProvider.storesViewModelName, storesViewModelProvider).put(LazyClassKeyProvider.surveyViewModelName, surveyViewModelProvider).put(LazyClassKeyProvider.tabsViewModelName, tabsViewModelProvider).put(LazyClassKeyProvider.updateInformationViewModelName, updateInformationViewModelProvider).put(LazyClassKeyProvider.userInformationViewModelName, userInformationViewModelProvider).build());
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // The assisted map is empty and immutable: none of the 19 view models is registered for
      // assisted creation.
      return ImmutableMap.of();
    }

    /**
     * Same 19 names as the activity component's key provider, in a different order; the values,
     * not the order, must agree between the two classes.
     */
    private static final class LazyClassKeyProvider {
      static String referralsViewModelName = "com.bradeza.app.redesign.ui.referrals.ReferralsViewModel";

      static String scanProductsViewModelName = "com.bradeza.app.redesign.ui.productScan.ScanProductsViewModel";

      static String updateInformationViewModelName = "com.bradeza.app.redesign.ui.rewards.redeem.review.UpdateInformationViewModel";

      static String tabsViewModelName = "com.bradeza.app.redesign.ui.tabs.TabsViewModel";

      static String resetPasswordViewModelName = "com.bradeza.app.redesign.ui.resetPassword.ResetPasswordViewModel";

      static String splashViewModelName = "com.bradeza.app.redesign.ui.splash.SplashViewModel";

      static String pointsViewModelName = "com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel";

      static String storesViewModelName = "com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel";

      static String availableRewardsViewModelName = "com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel";

      static String historyViewModelName = "com.bradeza.app.redesign.ui.rewards.history.HistoryViewModel";

      static String userInformationViewModelName = "com.bradeza.app.redesign.ui.userInformation.UserInformationViewModel";

      static String receiptViewModelName = "com.bradeza.app.redesign.ui.receipts.ReceiptViewModel";

      static String bonusCodeViewModelName = "com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel";

      static String loginViewModelName = "com.bradeza.app.redesign.ui.authentication.login.LoginViewModel";

      static String redeemViewModelName = "com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel";

      static String accountViewModelName = "com.bradeza.app.redesign.ui.account.AccountViewModel";

      static String registerViewModelName = "com.bradeza.app.redesign.ui.authentication.register.RegisterViewModel";

      static String changePasswordViewModelName = "com.bradeza.app.redesign.ui.changePassword.ChangePasswordViewModel";

      static String surveyViewModelName = "com.bradeza.app.redesign.ui.surveys.viewModel.SurveyViewModel";
    }

    // Builds the view model selected by id on every call.
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Selects the case in get(); fixed at construction by ViewModelCImpl.initialize.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases read singleton bindings at call time, so cached ones such as Analytics and
        // INetworkConnection are shared across view models, while repositories from plain
        // SingletonCImpl methods are rebuilt for each view model.
        switch (id) {
          case 0:
          // Eight arguments, among them four freshly built repositories and both a plain Context
          // and, through OnBoardingHelper, the Application; only the network connection and
          // Analytics are shared instances.
          return (T) new AccountViewModel(viewModelCImpl.createOnBoardingHelper(), singletonCImpl.userAccountRepository(), singletonCImpl.authenticationRepository(), singletonCImpl.updatePointsRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), (Analytics) singletonCImpl.analyticsProvider.get(), singletonCImpl.userPreferencesRepository());

          case 1:
          // rewardsRepository() and updatePointsRepository() each build their own
          // UpdatePointsRepository, so this view model ends up with two separate instances, one
          // passed directly and one held inside RewardsRepository.
          return (T) new AvailableRewardsViewModel(singletonCImpl.rewardsRepository(), singletonCImpl.updatePointsRepository(), singletonCImpl.availableRewardsRepository(), (Analytics) singletonCImpl.analyticsProvider.get());

          case 2:
          // BonusCodeRepository and UserPreferencesRepository are new per view model; Analytics is
          // the cached instance.
          return (T) new BonusCodeViewModel(singletonCImpl.bonusCodeRepository(), singletonCImpl.userPreferencesRepository(), (Analytics) singletonCImpl.analyticsProvider.get());

          case 3:
          return (T) new ChangePasswordViewModel(singletonCImpl.userAccountRepository());

          case 4:
          // Same repository set as AvailableRewardsViewModel, so here too two distinct
          // UpdatePointsRepository objects exist, plus the cached network connection.
          return (T) new HistoryViewModel(singletonCImpl.rewardsRepository(), singletonCImpl.updatePointsRepository(), singletonCImpl.availableRewardsRepository(), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), (Analytics) singletonCImpl.analyticsProvider.get());

          case 5:
          // authenticationRepository() builds its own UserAccountRepository and
          // UpdatePointsRepository, separate from the ones passed as the fourth and fifth
          // arguments.
          return (T) new LoginViewModel(singletonCImpl.authenticationRepository(), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), (Analytics) singletonCImpl.analyticsProvider.get(), singletonCImpl.updatePointsRepository(), singletonCImpl.userAccountRepository());

          case 6:
          // Needs only one repository, built new for this view model.
          return (T) new PointsViewModel(singletonCImpl.updatePointsRepository());

          case 7:
          // Both repositories are new instances, each reaching the shared database through its own
          // DAO lookup.
          return (T) new ReceiptViewModel(singletonCImpl.updatePointsRepository(), singletonCImpl.userPreferencesRepository());

          case 8:
          // PrizeRepository shares only the cached CPApi with the other two repositories built
          // here.
          return (T) new RedeemViewModel(singletonCImpl.userAccountRepository(), singletonCImpl.prizeRepository(), singletonCImpl.updatePointsRepository());

          case 9:
          return (T) new ReferralsViewModel(singletonCImpl.updatePointsRepository(), singletonCImpl.userPreferencesRepository(), (Analytics) singletonCImpl.analyticsProvider.get());

          case 10:
          // updatePointsRepository() appears twice in this argument list, so RegisterViewModel
          // receives two distinct UpdatePointsRepository objects, in the second and sixth
          // positions.
          return (T) new RegisterViewModel(singletonCImpl.registerRepository(), singletonCImpl.updatePointsRepository(), singletonCImpl.userPreferencesRepository(), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), (Analytics) singletonCImpl.analyticsProvider.get(), singletonCImpl.updatePointsRepository(), singletonCImpl.userAccountRepository());

          case 11:
          // Only argument is a new AuthenticationRepository with its whole set of freshly built
          // dependencies.
          return (T) new ResetPasswordViewModel(singletonCImpl.authenticationRepository());

          case 12:
          // The survey repository comes from a cached provider, so every ScanProductsViewModel
          // shares one CPSurveyRepository, unlike the update-points and products-to-scan
          // repositories built here.
          return (T) new ScanProductsViewModel(singletonCImpl.updatePointsRepository(), singletonCImpl.productsToScanRepository(), (ICPSurveyRepository) singletonCImpl.cpSurveyProvider.get(), (Analytics) singletonCImpl.analyticsProvider.get());

          case 13:
          // Mixes cached bindings, the network connection and the templates repository, with
          // per-call ones; checkPointsPreferences() asks DatabaseModule for preferences each time.
          return (T) new SplashViewModel(singletonCImpl.updatePointsRepository(), singletonCImpl.m2mRepository(), singletonCImpl.userPreferencesRepository(), singletonCImpl.checkPointsPreferences(), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), (ITemplatesRepository) singletonCImpl.templatesRepositoryProvider.get());

          case 14:
          // ManualCheckInRepository is constructed directly with no arguments rather than through
          // a binding. updatePointsRepository() is called twice, giving two distinct instances in
          // the fourth and sixth positions.
          return (T) new StoresViewModel(singletonCImpl.locationRepository(), singletonCImpl.storesRepository(), new ManualCheckInRepository(), singletonCImpl.updatePointsRepository(), singletonCImpl.m2mRepository(), singletonCImpl.updatePointsRepository(), singletonCImpl.userPreferencesRepository(), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), (Analytics) singletonCImpl.analyticsProvider.get());

          case 15:
          // The survey repository is the cached SurveyRepository, which keeps the
          // UpdatePointsRepository created on its first get, while the second argument is a fresh
          // one.
          return (T) new SurveyViewModel((ISurveyRepository) singletonCImpl.surveyRepositoryProvider.get(), singletonCImpl.updatePointsRepository());

          case 16:
          // Gets its own OnBoardingHelper, separate from the one any AccountViewModel receives.
          return (T) new TabsViewModel(singletonCImpl.updatePointsRepository(), viewModelCImpl.createOnBoardingHelper(), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get(), singletonCImpl.userAccountRepository(), singletonCImpl.userPreferencesRepository());

          case 17:
          // Both repositories are new for this view model, as in UserInformationViewModel below.
          return (T) new UpdateInformationViewModel(singletonCImpl.userAccountRepository(), singletonCImpl.userPreferencesRepository());

          case 18:
          return (T) new UserInformationViewModel(singletonCImpl.userAccountRepository(), singletonCImpl.userPreferencesRepository());

          // Reached only for an id outside 0 to 18; initialize assigns exactly that range.
          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Created by SingletonCImpl.retainedComponentBuilder(); each build() yields a new retained
   * component over the same singleton component.
   */
  private static final class ActivityRetainedCBuilder implements CheckPointsApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Required before build(): checkNotNull rejects null in the setter and checkBuilderRequirement
     * rejects a holder that was never set.
     */
    private SavedStateHandleHolder holder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
      this.holder = (SavedStateHandleHolder) Preconditions.checkNotNull(holder);
      return this;
    }

    @Override
    public CheckPointsApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(holder, SavedStateHandleHolder.class);
      // Every build() call creates a retained component with its own cached lifecycle provider.
      return new ActivityRetainedCImpl(singletonCImpl, holder);
    }
  }

  /**
   * Retained component: it owns one cached ActivityRetainedLifecycle and creates activity
   * components bound to itself.
   */
  private static final class ActivityRetainedCImpl extends CheckPointsApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so getActivityRetainedLifecycle returns the same lifecycle object
     * for the life of this component, however many activity components come from it.
     */
    private Provider retainedProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder holderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(holderParam);

    }

    private void initialize(final SavedStateHandleHolder holderParam) {
      // Id 0 is the only id this SwitchingProvider handles; any other value would throw at the
      // first get().
      this.retainedProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Activity components built this way receive this retained component, so the
      // ViewModelCBuilders they hand out point at it too.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The cast requires case 0 of the SwitchingProvider below to return an ActivityRetainedLifecycle.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) retainedProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Takes no arguments; the DoubleCheck wrapper set in initialize is what keeps one
          // lifecycle per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Has no members, and no code in this class instantiates it, so the service component has no
   * builder logic here.
   */
  private static final class ServiceCBuilder implements CheckPointsApp_HiltComponents.ServiceC.Builder {
  }

  /**
   * Empty implementation: the abstract component type it extends leaves nothing that this class
   * must implement.
   */
  private static final class ServiceCImpl extends CheckPointsApp_HiltComponents.ServiceC {
  }

  /**
   * Has no members and is never instantiated by the code in this class.
   */
  private static final class ViewWithFragmentCBuilder implements CheckPointsApp_HiltComponents.ViewWithFragmentC.Builder {
  }

  /**
   * Empty implementation of the view-with-fragment component.
   */
  private static final class ViewWithFragmentCImpl extends CheckPointsApp_HiltComponents.ViewWithFragmentC {
  }

  /**
   * Has no members and is never instantiated by the code in this class.
   */
  private static final class FragmentCBuilder implements CheckPointsApp_HiltComponents.FragmentC.Builder {
  }

  /**
   * Empty implementation of the fragment component.
   */
  private static final class FragmentCImpl extends CheckPointsApp_HiltComponents.FragmentC {
  }

  /**
   * Has no members and is never instantiated by the code in this class.
   */
  private static final class ViewCBuilder implements CheckPointsApp_HiltComponents.ViewC.Builder {
  }

  /**
   * Empty implementation of the view component.
   */
  private static final class ViewCImpl extends CheckPointsApp_HiltComponents.ViewC {
  }

  /**
   * Builds one ViewModel component; ActivityCImpl creates a new builder for each request, bound to
   * that activity's singleton and retained components.
   */
  private static final class ViewModelCBuilder implements CheckPointsApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle lifecycleOwner;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // checkNotNull rejects a null handle with a NullPointerException at the call site.
      this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle owner) {
      // checkNotNull rejects a null lifecycle the same way.
      this.lifecycleOwner = (ViewModelLifecycle) Preconditions.checkNotNull(owner);
      return this;
    }

    /**
     * savedStateHandle and viewModelLifecycle must both be called before build(); both fields
     * start null.
     */
    @Override
    public CheckPointsApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(lifecycleOwner, ViewModelLifecycle.class);
      // Both values are forwarded to the ViewModelCImpl constructor, which hands them to
      // initialize.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, lifecycleOwner);
    }
  }

  /**
   * Root component: it stores the five modules, creates thirteen cached providers for the shared
   * bindings, and builds every other binding on demand through private factory methods.
   */
  private static final class SingletonCImpl extends CheckPointsApp_HiltComponents.SingletonC {
    /**
     * Modules are kept so that factory calls can pass them to the module provide methods;
     * contextModuleField supplies both the Context and the Application used throughout.
     */
    private final AnalyticsModule analyticsModule;

    private final ApiModule apiModule;

    private final ApplicationContextModule contextModuleField;

    private final DatabaseModule databaseModuleField;

    private final FusedLocationModule fusedLocationModuleField;

    /**
     * Self-reference handed to every SwitchingProvider so that cases can reach sibling providers
     * and factory methods.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Cached database; each DAO method below reads it, so all DAOs come from one database object.
     */
    private Provider appDatabaseProvider;

    /**
     * Holds the uncached SwitchingProvider with id 1, which builds a new NetworkConnection on each
     * get; iNetworkConnectionProvider wraps this same object in DoubleCheck.
     */
    private Provider networkConnectionSwitchingProvider;

    /**
     * Cached INetworkConnection shared by the application object, MainActivity, NetworkMonitor,
     * the OkHttp client and several view models.
     */
    private Provider iNetworkConnectionProvider;

    private Provider analyticsProvider;

    /**
     * Cached logging interceptor; the OkHttp client (id 5) and the BitBurst API (id 12) both
     * receive this one instance.
     */
    private Provider loggingInterceptorProvider;

    /**
     * Part of a chain: apiServiceProvider (id 3) needs retrofitProvider (id 4), which needs this
     * provider (id 5), which in turn needs the logging interceptor (id 6) and the network
     * connection (id 1).
     */
    private Provider okHttpClientProvider;

    private Provider retrofitProvider;

    private Provider apiServiceProvider;

    /**
     * Uncached inner provider for id 7; cpSurveyProvider wraps this same object in DoubleCheck.
     */
    private Provider cpSurveySwitchingProvider;

    private Provider cpSurveyProvider;

    /**
     * Uncached inner provider for id 8; templatesRepositoryProvider wraps this same object in
     * DoubleCheck.
     */
    private Provider templatesSwitchingProvider;

    private Provider templatesRepositoryProvider;

    /**
     * Cached fused-location client; each new LocationRepository receives this one instance.
     */
    private Provider fusedLocationProviderProvider;

    /**
     * Cached location-permission helper, shared by every LocationRepository like the client above.
     */
    private Provider locationPermissionProvider;

    private Provider bitBurstApiProvider;

    /**
     * Uncached inner provider for id 11; surveyRepositoryProvider wraps this same object in
     * DoubleCheck.
     */
    private Provider surveySwitchingProvider;

    private Provider surveyRepositoryProvider;

    private SingletonCImpl(AnalyticsModule analyticsModuleParam, ApiModule apiModuleParam,
        ApplicationContextModule contextModuleParam, DatabaseModule databaseModuleParam,
        FusedLocationModule fusedLocationModuleParam) {
      this.analyticsModule = analyticsModuleParam;
      this.apiModule = apiModuleParam;
      this.contextModuleField = contextModuleParam;
      this.databaseModuleField = databaseModuleParam;
      this.fusedLocationModuleField = fusedLocationModuleParam;

      // Module fields are assigned before initialize, and initialize assigns every provider field
      // before the constructor returns. Because SwitchingProvider cases read these fields only
      // inside get(), no binding is built during construction.
      initialize(analyticsModuleParam, apiModuleParam, contextModuleParam, databaseModuleParam, fusedLocationModuleParam);

    }

    /**
     * Builds a new AuthenticationRepository on every call together with three DAO lookups and four
     * fresh repositories (user account, m2m, update points, user preferences); only the CPApi,
     * Analytics and the Context are shared.
     */
    private AuthenticationRepository authenticationRepository() {
      return new AuthenticationRepository((CPApi) apiServiceProvider.get(), playerInfoDao(), userAccountDao(), userPreferencesDao(), userAccountRepository(), m2mRepository(), (Analytics) analyticsProvider.get(), updatePointsRepository(), userPreferencesRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(contextModuleField));
    }

    /**
     * Not cached: each call asks DatabaseModule for preferences built on the application context.
     */
    private CheckPointsPreferences checkPointsPreferences() {
      return DatabaseModule_ProvideCheckPointsPreferencesFactory.proxyProvideCheckPointsPreferences(databaseModuleField, ApplicationContextModule_ProvideContextFactory.provideContext(contextModuleField));
    }

    /**
     * New repository per call over the cached fused-location client and permission helper.
     */
    private LocationRepository locationRepository() {
      return new LocationRepository((FusedLocationProviderClient) fusedLocationProviderProvider.get(), (FusedLocationModule.LocationPermission) locationPermissionProvider.get());
    }

    /**
     * New M2mRepository on every call, built only from the application context.
     */
    private M2mRepository m2mRepository() {
      return new M2mRepository(ApplicationContextModule_ProvideContextFactory.provideContext(contextModuleField));
    }

    /**
     * Asks DatabaseModule for the DAO of the cached AppDatabase; the result is not kept here, so
     * each caller triggers its own lookup.
     */
    private PlayerInfoDao playerInfoDao() {
      return DatabaseModule_ProvidePLayerInfoDaoFactory.proxyProvidePlayerInfoDao(databaseModuleField, (AppDatabase) appDatabaseProvider.get());
    }

    /**
     * New repository per call over the cached CPApi.
     */
    private PrizeRepository prizeRepository() {
      return new PrizeRepository((CPApi) apiServiceProvider.get());
    }

    /**
     * New repository per call; its only dependency is the cached Analytics.
     */
    private ProductsToScanRepositoryRepository productsToScanRepository() {
      return new ProductsToScanRepositoryRepository((Analytics) analyticsProvider.get());
    }

    /**
     * RegisterRepository gets its own UserAccountRepository, M2mRepository and
     * UserPreferencesRepository, distinct from those a view model receives in the same
     * construction.
     */
    private RegisterRepository registerRepository() {
      return new RegisterRepository((CPApi) apiServiceProvider.get(), playerInfoDao(), userAccountRepository(), m2mRepository(), userPreferencesRepository());
    }

    /**
     * RewardsRepository gets its own UpdatePointsRepository, so any caller that also calls
     * updatePointsRepository() holds two distinct instances.
     */
    private RewardsRepository rewardsRepository() {
      return new RewardsRepository((CPApi) apiServiceProvider.get(), updatePointsRepository());
    }

    /**
     * Builds a new ProductsToScanRepositoryRepository as its argument, which reads the cached
     * Analytics.
     */
    private StoresRepository storesRepository() {
      return new StoresRepository(productsToScanRepository());
    }

    /**
     * The most used factory: each call creates a new UpdatePointsRepository with a new
     * PlayerInfoDao lookup, UserAccountRepository and CheckpointsEvents, sharing only the CPApi
     * and Analytics behind them. One StoresViewModel construction calls it twice and so gets two
     * instances.
     */
    private UpdatePointsRepository updatePointsRepository() {
      return new UpdatePointsRepository((CPApi) apiServiceProvider.get(), playerInfoDao(), userAccountRepository(), checkpointsEvents());
    }

    private UserAccountDao userAccountDao() {
      // DAO lookup on the cached database, repeated on every call.
      return DatabaseModule_ProvideUserAccountDaoFactory.proxyProvideUserAccountDao(databaseModuleField, (AppDatabase) appDatabaseProvider.get());
    }

    private UserAccountRepository userAccountRepository() {
      // New repository per call, pairing the cached CPApi with a fresh UserAccountDao lookup.
      return new UserAccountRepository((CPApi) apiServiceProvider.get(), userAccountDao());
    }

    private UserPreferencesDao userPreferencesDao() {
      return DatabaseModule_ProvideUserPreferencesDaoFactory.proxyProvideUserPreferencesDao(databaseModuleField, (AppDatabase) appDatabaseProvider.get());
    }

    private UserPreferencesRepository userPreferencesRepository() {
      // Pairs a preferences DAO lookup with a new AdvertisingIdUtil on each call.
      return new UserPreferencesRepository(userPreferencesDao(), advertisingIdUtil());
    }

    private void initialize(final AnalyticsModule analyticsModuleParam,
        final ApiModule apiModuleParam, final ApplicationContextModule contextModuleParam,
        final DatabaseModule databaseModuleParam, final FusedLocationModule fusedLocationModuleParam) {
      // Ids are not in field order: the HTTP chain is numbered 3 to 6 from the API service down,
      // while its fields are set from the interceptor up. Since cases read fields only inside
      // get(), assignment order carries no dependency; what matters is that each id matches its
      // case in SwitchingProvider.get.
      this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
      // The assignment inside the argument keeps the inner uncached provider in
      // networkConnectionSwitchingProvider while the cached wrapper goes into
      // iNetworkConnectionProvider.
      this.iNetworkConnectionProvider = DoubleCheck.provider(networkConnectionSwitchingProvider = new SwitchingProvider<>(singletonCImpl, 1));
      this.analyticsProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
      this.loggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
      // The first get() here builds the chain once: case 3 asks for Retrofit, case 4 for
      // OkHttpClient, case 5 for the interceptor, a new AdvertisingIdUtil and the network
      // connection. Later calls return the cached CPApi without touching the chain.
      this.apiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
      this.cpSurveyProvider = DoubleCheck.provider(cpSurveySwitchingProvider = new SwitchingProvider<>(singletonCImpl, 7));
      this.templatesRepositoryProvider = DoubleCheck.provider(templatesSwitchingProvider = new SwitchingProvider<>(singletonCImpl, 8));
      this.fusedLocationProviderProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
      this.locationPermissionProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      // Id 12 is assigned before id 11, but SurveyRepository (id 11) reads bitBurstApiProvider
      // only when it is first built, by which time both fields are set.
      this.bitBurstApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 12));
      this.surveyRepositoryProvider = DoubleCheck.provider(surveySwitchingProvider = new SwitchingProvider<>(singletonCImpl, 11));
    }

    /**
     * New AdvertisingIdUtil per call, built on the Application; each UserPreferencesRepository
     * gets its own, and the OkHttp client gets one when it is first built.
     */
    private AdvertisingIdUtil advertisingIdUtil() {
      return new AdvertisingIdUtil(ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModuleField));
    }

    /**
     * New events wrapper per call over the cached Analytics; one is created each time
     * updatePointsRepository() runs.
     */
    private CheckpointsEvents checkpointsEvents() {
      return new CheckpointsEvents((Analytics) analyticsProvider.get());
    }

    /**
     * New repository per call over the cached CPApi.
     */
    private AvailableRewardsRepository availableRewardsRepository() {
      return new AvailableRewardsRepository((CPApi) apiServiceProvider.get());
    }

    /**
     * New repository per call over the cached CPApi.
     */
    private BonusCodeRepository bonusCodeRepository() {
      return new BonusCodeRepository((CPApi) apiServiceProvider.get());
    }

    /**
     * Injects the application object; the member setting happens in injectCheckPointsApp.
     */
    @Override
    public void inject(CheckPointsApp checkPointsApp) {
      injectCheckPointsApp(checkPointsApp);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new retained-component builder per call; every retained component built from it shares
      // this component's cached bindings.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Sets four members in order. The preferences and update-points repositories are new instances
     * held by the application object, while the network connection and Analytics are the cached
     * singletons also handed to activities and view models.
     */
    private CheckPointsApp injectCheckPointsApp(CheckPointsApp instance) {
      CheckPointsApp_MembersInjector.injectUserPreferences(instance, userPreferencesRepository());
      CheckPointsApp_MembersInjector.injectNetworkConnection(instance, (INetworkConnection) iNetworkConnectionProvider.get());
      CheckPointsApp_MembersInjector.injectAnalytics(instance, (Analytics) analyticsProvider.get());
      CheckPointsApp_MembersInjector.injectUserRepository(instance, updatePointsRepository());
      return instance;
    }

    // Creates the singleton binding selected by id; callers wrap it for caching.
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Cases 1, 7, 8 and 11 construct classes directly; the others call module provide
          // methods. Each get() runs its case again, so caching comes only from the DoubleCheck
          // wrappers set in initialize.
          case 0:
          // The database needs only its module and the application context.
          return (T) DatabaseModule_ProvideAppDatabaseFactory.proxyProvideAppDatabase(singletonCImpl.databaseModuleField, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField));

          case 1:
          // Reached directly only through networkConnectionSwitchingProvider; through
          // iNetworkConnectionProvider this runs once.
          return (T) new NetworkConnection(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField));

          case 2:
          // Analytics is built from its module and the application context; every consumer in this
          // component reads the one cached result.
          return (T) AnalyticsModule_ProvidesAnalyticsFactory.provideAnalytics(singletonCImpl.analyticsModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField));

          case 3:
          // Reading retrofitProvider here pulls in cases 4, 5 and 6 on the first call.
          return (T) ApiModule_ProvideApiServiceFactory.proxyProvideApiService(singletonCImpl.apiModule, (Retrofit) singletonCImpl.retrofitProvider.get());

          case 4:
          // Retrofit is built over the cached OkHttpClient, so every API created from it shares
          // that client.
          return (T) ApiModule_ProvideRetrofitFactory.proxyProvideRetrofit(singletonCImpl.apiModule, (OkHttpClient) singletonCImpl.okHttpClientProvider.get());

          case 5:
          // Five inputs: the module, the cached interceptor, a new AdvertisingIdUtil, the
          // application context and the cached network connection.
          return (T) ApiModule_ProvidesOkHttpClientFactory.proxyProvidesOkHttpClient(singletonCImpl.apiModule, (HttpLoggingInterceptor) singletonCImpl.loggingInterceptorProvider.get(), singletonCImpl.advertisingIdUtil(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField), (INetworkConnection) singletonCImpl.iNetworkConnectionProvider.get());

          case 6:
          // The interceptor depends only on the API module.
          return (T) ApiModule_ProvidesHttpLoggingInterceptorFactory.proxyProvidesHttpLoggingInterceptor(singletonCImpl.apiModule);

          case 7:
          // Built once behind cpSurveyProvider, over the cached CPApi.
          return (T) new CPSurveyRepository((CPApi) singletonCImpl.apiServiceProvider.get());

          case 8:
          // TemplatesRepository keeps the UserPreferencesRepository created on its first get for
          // the life of the cached instance.
          return (T) new TemplatesRepository((CPApi) singletonCImpl.apiServiceProvider.get(), singletonCImpl.userPreferencesRepository());

          case 9:
          // The fused-location client is built from its module and the application context.
          return (T) FusedLocationModule_ProvideFusedLocationFactory.proxyProvideFusedLocation(singletonCImpl.fusedLocationModuleField, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField));

          case 10:
          // The permission helper also needs only its module and the application context.
          return (T) FusedLocationModule_ProvideLocationPermissionFactory.proxyProvideLocationPermission(singletonCImpl.fusedLocationModuleField, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.contextModuleField));

          case 11:
          // Takes one UpdatePointsRepository at first get; since the result is cached, every
          // SurveyViewModel shares that instance.
          return (T) new SurveyRepository((BitBurstApi) singletonCImpl.bitBurstApiProvider.get(), singletonCImpl.updatePointsRepository());

          case 12:
          // Receives the same cached interceptor as the OkHttp client, but not the OkHttpClient
          // from okHttpClientProvider.
          return (T) ApiModule_ProvideBitBurstApiFactory.proxyProvideBitBurstApi(singletonCImpl.apiModule, (HttpLoggingInterceptor) singletonCImpl.loggingInterceptorProvider.get());

          // Any id outside 0 to 12 fails here; initialize uses each of those thirteen ids exactly
          // once.
          default:
          throw new AssertionError(id);
        }
      }
    }
  }
}
