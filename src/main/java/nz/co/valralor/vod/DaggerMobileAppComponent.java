/*
 * Wires the app's object graph through four nested component classes: an application component, an
 * activity-retained one, an activity one and a view-model one, each made by a builder obtained
 * from the level above. The application component builds shared repositories, caches and loaders
 * once each through DoubleCheck-wrapped switching providers, while dispatcher, context and image
 * loader helpers are rebuilt on every call. The view-model component maps class names to providers
 * that build a fresh view model on each get(), passing in application singletons and, for two of
 * them, the SavedStateHandle, then running an inject method. Use starts with builder(),
 * setVodModule and build(); lower components come from retainedComponentBuilder(),
 * activityComponentBuilder() and getViewModelComponentBuilder() or
 * getHiltInternalFactoryFactory().
 */
package nz.co.valralor.vod;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import java.util.Map;
import java.util.Set;

import nz.co.valralor.vod.ui.MainActivity;
import nz.co.valralor.vod.ui.MainViewModel;
import nz.co.valralor.vod.ui.MainViewModelKeyProvider;
import nz.co.valralor.vod.ui.SecondLevelActivity;
import nz.co.valralor.vod.ui.base.BaseActivity;
import nz.co.valralor.vod.ui.base.BaseMembersInjector;
import nz.co.valralor.vod.ui.categories.CategoriesViewModel;
import nz.co.valralor.vod.ui.category.CategoryViewModel;
import nz.co.valralor.vod.ui.dash.DashboardViewModel;
import nz.co.valralor.vod.ui.home.HomeViewModel;
import nz.co.valralor.vod.ui.live.tv.LiveTvViewModel;
import nz.co.valralor.vod.ui.more.MoreViewModel;
import nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel;
import nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel;
import nz.co.valralor.vod.ui.search.SearchViewModel;
import nz.co.valralor.vod.ui.show.ShowViewModel;
import nz.co.valralor.vod.ui.watchlist.WatchlistViewModel;

import app.acknowledgements.AcknowledgementsViewModelFactory;
import acknowledgements.AcknowledgementsViewModelKey;
import cache.ShowCache;
import cache.ShowLoader;
import categories.CategoriesViewModelFactory;
import categories.CategoriesViewModelKey;
import category.CategoryViewModelFactory;
import category.CategoryViewModelKey;
import dash.DashboardViewModelFactory;
import dash.DashboardViewModelKey;
import di.AppConfigProvider;
import di.AppInjector;
import di.ConfigBindingModule;
import di.ContextHolder;
import di.DefaultDispatcherProvider;
import di.DispatcherModule;
import di.DispatcherProvider;
import di.DispatcherProvider2;
import di.DispatcherProvider2Factory;
import di.DispatcherProviderFactory;
import di.PlayerInjectorFactory;
import di.ServiceClientFactory;
import di.ServiceConfigFactory;
import di.ShowInjectorFactory;
import home.HomeViewModelFactory;
import home.HomeViewModelKey;
import live.LiveTvViewModelFactory;
import live.LiveTvViewModelKey;
import more.MoreViewModelFactory;
import more.MoreViewModelKey;
import network.NetworkModule;
import network.NetworkModuleFactory;
import privacy.PrivacyPolicyViewModelFactory;
import privacy.PrivacyPolicyViewModelKey;
import search.SearchViewModelFactory;
import search.SearchViewModelKey;
import ui.show.ShowViewModelFactory;
import ui.show.ShowViewModelKey;
import cache.EpisodeHistoryCache;
import coil.ImageLoader;
import config.ConfigApiRepository;
import config.ConfigRepository;
import profile.ProfileApiDataSource;
import profile.ProfileApiRepositoryImpl;
import showrepo.ShowRepository;
import showrepo.ShowApiRepositoryImpl;
import watchlist.WatchlistViewModelFactory;
import watchlist.WatchlistViewModelKey;

/**
 * Only builder() and the public AppComponentBuilder are reachable from outside; every other
 * component, builder and provider class here is private and reached through overridden methods of
 * their base types.
 */
public final class DaggerMobileAppComponent {
  /**
   * Each call returns a new builder with no modules set.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Only the ApplicationContextModule has a setter; the config provider, config binding,
   * dispatcher and network modules have none and are created with no-argument constructors in
   * build().
   */
  public static final class AppComponentBuilder {
    private AppConfigProvider appModuleBuilder;

    private ConfigBindingModule cacheModuleBuilder;

    private DispatcherModule storageModuleBuilder;

    private NetworkModule networkModuleBuilder;

    private ApplicationContextModule vodModuleBuilder;

    private AppComponentBuilder() {
    }

    /**
     * A null argument fails here with NullPointerException from checkNotNull, before build() is
     * reached; calling it again replaces the module.
     */
    public AppComponentBuilder setVodModule(ApplicationContextModule vodModule) {
      this.vodModuleBuilder = Preconditions.checkNotNull(vodModule);
      return this;
    }

    /**
     * Throws IllegalStateException when setVodModule was never called. The default modules are
     * stored in this builder's fields, so a second build() reuses the same module objects while
     * creating a separate AppComponentImpl with its own singletons.
     */
    public InjectableFragment build() {
      if (appModuleBuilder == null) {
        this.appModuleBuilder = new AppConfigProvider();
      }
      // Each step touches only its own field, so placing this check between the defaults does not
      // change the outcome.
      Preconditions.checkBuilderRequirement(vodModuleBuilder, ApplicationContextModule.class);
      if (cacheModuleBuilder == null) {
        this.cacheModuleBuilder = new ConfigBindingModule();
      }
      if (storageModuleBuilder == null) {
        this.storageModuleBuilder = new DispatcherModule();
      }
      if (networkModuleBuilder == null) {
        this.networkModuleBuilder = new NetworkModule();
      }
      // The constructor's parameter order is config provider, context module, config binding,
      // dispatcher, network, which differs from the order of the fields above.
      return new AppComponentImpl(appModuleBuilder, vodModuleBuilder, cacheModuleBuilder, storageModuleBuilder, networkModuleBuilder);
    }
  }

  /**
   * Builds one activity-retained component under the given application component; the holder must
   * be supplied before build().
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private SavedStateHandleHolder retainedBuilderData;

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder retainedModuleData) {
      // Null is rejected at once with NullPointerException.
      this.retainedBuilderData = Preconditions.checkNotNull(retainedModuleData);
      return this;
    }

    @Override
    public AbstractVodHelper build() {
      // Throws IllegalStateException when savedStateHandleHolder was not called first.
      Preconditions.checkBuilderRequirement(retainedBuilderData, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(appComponentImpl, retainedBuilderData);
    }
  }

  /**
   * Builds one activity component sharing the application and retained components that created
   * this builder; activity(...) is required before build().
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    /**
     * The retained component this builder came from, handed on unchanged to each activity
     * component it builds.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public AbstractVodActivity build() {
      // Throws IllegalStateException if activity(...) was skipped; the activity is then handed to
      // the component's constructor.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Needs both setters before build(); lifecycleOwner holds the SavedStateHandle and
   * savedStateOwner the ViewModelLifecycle, and each setter rejects null with
   * NullPointerException.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle lifecycleOwner;

    private ViewModelLifecycle savedStateOwner;

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle lifecycleOwner) {
      this.lifecycleOwner = Preconditions.checkNotNull(lifecycleOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle savedStateOwner) {
      this.savedStateOwner = Preconditions.checkNotNull(savedStateOwner);
      return this;
    }

    @Override
    public MobileAppBase build() {
      // Either missing value makes build() throw IllegalStateException, with the SavedStateHandle
      // checked first.
      Preconditions.checkBuilderRequirement(lifecycleOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(savedStateOwner, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, lifecycleOwner, savedStateOwner);
    }
  }

  /**
   * One component per view-model scope; its twelve providers are plain SwitchingProviders without
   * DoubleCheck, so each get() builds and injects a new view model.
   */
  private static final class ViewModelComponentImpl extends MobileAppBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Read by providers 2 and 10 when building CategoryViewModel and ShowViewModel.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Passed to every SwitchingProvider so get() can call this component's private inject methods
     * and read savedStateHandle.
     */
    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private Provider<AcknowledgementsViewModel> acknowledgementsViewModelProvider;

    private Provider<CategoriesViewModel> categoriesViewModelProvider;

    private Provider<CategoryViewModel> categoryViewModelProvider;

    private Provider<DashboardViewModel> dashboardViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<LiveTvViewModel> liveTvViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MoreViewModel> moreViewModelProvider;

    private Provider<PrivacyPolicyViewModel> privacyPolicyViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    private Provider<ShowViewModel> showViewModelProvider;

    private Provider<WatchlistViewModel> watchlistViewModelProvider;

    private ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle activity, ViewModelLifecycle savedStateHandleHolder) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      // The parameter named activity is the SavedStateHandle; it is stored before initialize so
      // later get() calls see it.
      this.savedStateHandle = activity;

      initialize(activity, savedStateHandleHolder);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle activityParam,
        final ViewModelLifecycle savedStateHandleHolder) {
      // Each id must match a case label in SwitchingProvider.get(); a mismatched id would build a
      // different view model, and because the (T) cast is unchecked the error would surface as a
      // ClassCastException only where the result is used.
      this.acknowledgementsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.categoriesViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.categoryViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.dashboardViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.homeViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.liveTvViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
      this.mainViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
      this.moreViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
      this.privacyPolicyViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
      this.searchViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
      this.showViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 10);
      this.watchlistViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 11);

    }

    /**
     * Every inject method below calls buildDispatcherProvider() on its own view model, so no field
     * holds a shared result between them.
     */
    @CanIgnoreReturnValue
    private AcknowledgementsViewModel injectAcknowledgementsViewModel(
        AcknowledgementsViewModel instance) {
      // The same instance is returned, letting SwitchingProvider construct and inject a view model
      // in one expression.
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private CategoriesViewModel injectCategoriesViewModel(CategoriesViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private CategoryViewModel injectCategoryViewModel(CategoryViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private DashboardViewModel injectDashboardViewModel(DashboardViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private HomeViewModel injectHomeViewModel(HomeViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private LiveTvViewModel injectLiveTvViewModel(LiveTvViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private MoreViewModel injectMoreViewModel(MoreViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private PrivacyPolicyViewModel injectPrivacyPolicyViewModel(
        PrivacyPolicyViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private SearchViewModel injectSearchViewModel(SearchViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private ShowViewModel injectShowViewModel(ShowViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @CanIgnoreReturnValue
    private WatchlistViewModel injectWatchlistViewModel(WatchlistViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildDispatcherProvider());
      return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<String, Provider<ViewModel>> getViewModelMap() {
      // Keys are fully qualified class names and values are the provider objects from initialize;
      // the raw (Provider) casts are needed because Provider<HomeViewModel> is not a
      // Provider<ViewModel> in Java generics. A new map is built on each call, and a repeated key
      // would make build() throw IllegalArgumentException.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(12).put("nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel", (Provider) acknowledgementsViewModelProvider).put("nz.co.valralor.vod.ui.categories.CategoriesViewModel", (Provider) categoriesViewModelProvider).put("nz.co.valralor.vod.ui.category.CategoryViewModel", (Provider) categoryViewModelProvider).put("nz.co.valralor.vod.ui.dash.DashboardViewModel", (Provider) dashboardViewModelProvider).put("nz.co.valralor.vod.ui.home.HomeViewModel", (Provider) homeViewModelProvider).put("nz.co.valralor.vod.ui.live.tv.LiveTvViewModel", (Provider) liveTvViewModelProvider).put("nz.co.valralor.vod.ui.MainViewModel", (Provider) mainViewModelProvider).put("nz.co.valralor.vod.ui.more.MoreViewModel", (Provider) moreViewModelProvider).put("nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel", (Provider) privacyPolicyViewModelProvider).put("nz.co.valralor.vod.ui.search.SearchViewModel", (Provider) searchViewModelProvider).put("nz.co.valralor.vod.ui.show.ShowViewModel", (Provider) showViewModelProvider).put("nz.co.valralor.vod.ui.watchlist.WatchlistViewModel", (Provider) watchlistViewModelProvider).build();
    }

    @Override
    public Map<String, Object> getViewModelFactoryMap() {
      // Returns an empty map on each call, so no key maps to a factory object.
      return ImmutableMap.<String, Object>of();
    }

    /**
     * One class serves all twelve view models by switching on id at get() time; it reaches
     * application singletons through appComponentImpl, and the SavedStateHandle and inject methods
     * through viewModelComponentImpl.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Shared dependencies come from appComponentImpl's DoubleCheck providers, so every view
        // model built under one application component gets the same ShowApiRepositoryImpl,
        // ShowLoader, ShowCache and so on, while buildDispatcherProvider2() is called afresh for
        // each.
        switch (id) {
          case 0: // nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel 
          return (T) viewModelComponentImpl.injectAcknowledgementsViewModel(AcknowledgementsViewModelFactory.create(appComponentImpl.buildDispatcherProvider2()));

          case 1: // nz.co.valralor.vod.ui.categories.CategoriesViewModel 
          return (T) viewModelComponentImpl.injectCategoriesViewModel(CategoriesViewModelFactory.create(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.buildDispatcherProvider2()));

          case 2: // nz.co.valralor.vod.ui.category.CategoryViewModel 
          // CategoryViewModel and ShowViewModel are the only two that receive this component's
          // savedStateHandle.
          return (T) viewModelComponentImpl.injectCategoryViewModel(CategoryViewModelFactory.create(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.buildDispatcherProvider2(), viewModelComponentImpl.savedStateHandle));

          case 3: // nz.co.valralor.vod.ui.dash.DashboardViewModel 
          return (T) viewModelComponentImpl.injectDashboardViewModel(DashboardViewModelFactory.create(appComponentImpl.buildDispatcherProvider2(), appComponentImpl.showLoaderProvider.get(), appComponentImpl.showCacheProvider.get(), appComponentImpl.episodeHistoryCacheProvider.get()));

          case 4: // nz.co.valralor.vod.ui.home.HomeViewModel 
          // HomeViewModel takes six arguments: the show and profile repositories, the loader, both
          // caches and the dispatcher provider.
          return (T) viewModelComponentImpl.injectHomeViewModel(HomeViewModelFactory.create(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.profileApiRepositoryProvider.get(), appComponentImpl.showLoaderProvider.get(), appComponentImpl.showCacheProvider.get(), appComponentImpl.episodeHistoryCacheProvider.get(), appComponentImpl.buildDispatcherProvider2()));

          case 5: // nz.co.valralor.vod.ui.live.tv.LiveTvViewModel 
          return (T) viewModelComponentImpl.injectLiveTvViewModel(LiveTvViewModelFactory.create(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.configApiRepositoryProvider.get(), appComponentImpl.buildDispatcherProvider2()));

          case 6: // nz.co.valralor.vod.ui.MainViewModel 
          // MainViewModel is built with no arguments and is the only case not passed through an
          // inject method.
          return (T) new MainViewModel();

          case 7: // nz.co.valralor.vod.ui.more.MoreViewModel 
          return (T) viewModelComponentImpl.injectMoreViewModel(MoreViewModelFactory.create(appComponentImpl.buildDispatcherProvider2()));

          case 8: // nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel 
          return (T) viewModelComponentImpl.injectPrivacyPolicyViewModel(PrivacyPolicyViewModelFactory.create(appComponentImpl.buildDispatcherProvider2()));

          case 9: // nz.co.valralor.vod.ui.search.SearchViewModel 
          return (T) viewModelComponentImpl.injectSearchViewModel(SearchViewModelFactory.create(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.buildDispatcherProvider2()));

          case 10: // nz.co.valralor.vod.ui.show.ShowViewModel 
          // ShowViewModel has seven arguments, the most here, and is made through newShowViewModel
          // rather than create.
          return (T) viewModelComponentImpl.injectShowViewModel(ShowViewModelFactory.newShowViewModel(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.profileApiRepositoryProvider.get(), appComponentImpl.configApiRepositoryProvider.get(), appComponentImpl.showLoaderProvider.get(), appComponentImpl.showCacheProvider.get(), appComponentImpl.buildDispatcherProvider2(), viewModelComponentImpl.savedStateHandle));

          case 11: // nz.co.valralor.vod.ui.watchlist.WatchlistViewModel 
          return (T) viewModelComponentImpl.injectWatchlistViewModel(WatchlistViewModelFactory.create(appComponentImpl.showApiRepositoryProvider.get(), appComponentImpl.showLoaderProvider.get(), appComponentImpl.buildDispatcherProvider2()));

          // Any id outside 0 to 11 throws AssertionError carrying the id, for example
          // AssertionError(12).
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Serves one activity: it exposes the view-model key set and creates view-model components tied
   * to this component's application and retained components.
   */
  private static final class ActivityComponentImpl extends AbstractVodActivity {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public void inject(MainActivity mainActivity) {
    }

    @Override
    public void inject(BaseActivity baseActivity) {
    }

    @Override
    public void inject(SecondLevelActivity secondLevelActivity) {
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder on each call, so each view-model scope gets its own component and
      // SavedStateHandle.
      return new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The factory receives the current key set and its own fresh builder, separate from any
      // returned by getViewModelComponentBuilder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Twelve keys, one per entry in getViewModelMap, built on each call; ImmutableSet.of drops
      // duplicates, so if two helpers returned the same string the set would hold eleven.
      return ImmutableSet.<String>of(AcknowledgementsViewModelKey.key(), CategoriesViewModelKey.key(), CategoryViewModelKey.key(), DashboardViewModelKey.key(), HomeViewModelKey.key(), LiveTvViewModelKey.key(), MainViewModelKeyProvider.getViewModelKey(), MoreViewModelKey.key(), PrivacyPolicyViewModelKey.key(), SearchViewModelKey.key(), ShowViewModelKey.provide(), WatchlistViewModelKey.key());
    }
  }

  /**
   * Outlives the activity components built from it; its DoubleCheck provider makes
   * getActivityRetainedLifecycle return one ActivityRetainedLifecycle per retained component.
   */
  private static final class ActivityRetainedComponentImpl extends AbstractVodHelper {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private Provider<ActivityRetainedLifecycle> activityComponentProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        SavedStateHandleHolder fragmentModuleParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(fragmentModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder fragmentModuleParam) {
      // The lifecycle object is created on the first get() and reused for all later calls.
      this.activityComponentProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityComponentProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call yields a new builder, so every activity gets its own ActivityComponentImpl while
      // sharing this retained component.
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    /**
     * Single-case switching provider: id 0 produces the retained lifecycle and any other id throws
     * AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Obtained from a static factory with no arguments; neither the application nor the
          // retained component is consulted.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component: keeps the five modules and the nine DoubleCheck providers that view models
   * reach through appComponentImpl, and creates retained components on request.
   */
  private static final class AppComponentImpl extends InjectableFragment {
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Passed to ServiceConfigFactory.provide in cases 1, 6 and 8 of SwitchingProvider.
     */
    private final AppConfigProvider appConfigProvider;

    private final ConfigBindingModule configBindingModule;

    private final DispatcherModule dispatcherModule;

    private final NetworkModule networkModule;

    /**
     * Source of the application context for buildImageLoader and buildContextHolder.
     */
    private final ApplicationContextModule applicationContextModule;

    private Provider<ShowLoader> showLoaderProvider;

    /**
     * Only read by id 0, which wraps the repository it returns.
     */
    private Provider<ShowRepository> showRepositoryProvider;

    /**
     * Typed as the implementation class and read by view-model providers 1, 2, 4, 5, 9, 10 and 11.
     */
    private Provider<ShowApiRepositoryImpl> showApiRepositoryProvider;

    private Provider<ShowCache> showCacheProvider;

    private Provider<EpisodeHistoryCache> episodeHistoryCacheProvider;

    /**
     * Only read by id 5, which wraps the data source it returns.
     */
    private Provider<ProfileApiDataSource> profileApiDataSourceProvider;

    private Provider<ProfileApiRepositoryImpl> profileApiRepositoryProvider;

    /**
     * Only read by id 7, which wraps the repository it returns.
     */
    private Provider<ConfigRepository> configRepositoryProvider;

    private Provider<ConfigApiRepository> configApiRepositoryProvider;

    private AppComponentImpl(AppConfigProvider appConfigProviderParam,
        ApplicationContextModule applicationContextModuleParam, ConfigBindingModule configBindingModuleParam,
        DispatcherModule dispatcherModule, NetworkModule networkModule) {
      this.appConfigProvider = appConfigProviderParam;
      this.configBindingModule = configBindingModuleParam;
      this.dispatcherModule = dispatcherModule;
      this.networkModule = networkModule;
      this.applicationContextModule = applicationContextModuleParam;
      // Modules are assigned before initialize, and the providers made there read them only later
      // inside get().
      initialize(appConfigProviderParam, applicationContextModuleParam, configBindingModuleParam, dispatcherModule, networkModule);

    }

    /**
     * The application context module passes through provideContext on each call; the result is
     * not kept in a field.
     */
    private ImageLoader buildImageLoader() {
      return NetworkModuleFactory.provide(networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private DispatcherProvider2 buildDispatcherProvider2() {
      // A new DefaultDispatcherProvider is constructed on every call and passed with
      // dispatcherModule to DispatcherProvider2Factory.provide.
      return DispatcherProvider2Factory.provide(dispatcherModule, new DefaultDispatcherProvider());
    }

    @CanIgnoreReturnValue
    private MobileApp injectMobileApp(MobileApp instance) {
      // Returns the same instance it received, so callers may ignore the result.
      MobileAppInjector.injectMembers(instance, buildImageLoader());
      return instance;
    }

    /**
     * Also calls buildContextHolder(), which constructs a new ContextHolder on every call.
     */
    private DispatcherProvider buildDispatcherProvider() {
      return DispatcherProviderFactory.provide(configBindingModule, buildContextHolder());
    }

    private ContextHolder buildContextHolder() {
      // Reads the application context from applicationContextModule at each call and wraps it.
      return new ContextHolder(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Ids do not follow field order: show API repository 0, show repository 1, show loader 2, show
     * cache 3, episode history 4, profile repository 5, profile API 6, config API repository 7,
     * config repository 8. Cross-references such as 0 reading showRepositoryProvider happen inside
     * get(), after the constructor ends, so the order of these assignments does not matter.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppConfigProvider appConfigProviderParam, final ApplicationContextModule applicationContextModuleParam,
        final ConfigBindingModule configBindingModuleParam, final DispatcherModule dispatcherModule,
        final NetworkModule networkModule) {
      // The first get() on showApiRepositoryProvider also runs id 1, and likewise ids 5 and 7 pull
      // in ids 6 and 8; DoubleCheck keeps each result once built.
      this.showLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ShowLoader>(appComponentImpl, 2));
      this.showRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ShowRepository>(appComponentImpl, 1));
      this.showApiRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ShowApiRepositoryImpl>(appComponentImpl, 0));
      this.showCacheProvider = DoubleCheck.provider(new SwitchingProvider<ShowCache>(appComponentImpl, 3));
      this.episodeHistoryCacheProvider = DoubleCheck.provider(new SwitchingProvider<EpisodeHistoryCache>(appComponentImpl, 4));
      this.profileApiDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<ProfileApiDataSource>(appComponentImpl, 6));
      this.profileApiRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileApiRepositoryImpl>(appComponentImpl, 5));
      this.configRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConfigRepository>(appComponentImpl, 8));
      this.configApiRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConfigApiRepository>(appComponentImpl, 7));
    }

    /**
     * The only member injection done on MobileApp; it uses a fresh buildImageLoader() result.
     */
    @Override
    public void inject(MobileApp mobileApp) {
      injectMobileApp(mobileApp);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Retained components built from here share this component's singletons.
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Builds the nine application-level objects by id; it is only reached through the DoubleCheck
     * wrappers from initialize, so each case runs at most once per component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Depends on id 1 through showRepositoryProvider, so the service is obtained before this
          // repository is built.
          return (T) new ShowApiRepositoryImpl(appComponentImpl.showRepositoryProvider.get());

          case 1:
          // Cases 1, 6 and 8 each call ServiceClientFactory.provide() and
          // ServiceConfigFactory.provide(appConfigProvider) on their own; no client or config is passed
          // between them.
          return (T) ShowInjectorFactory.provide(ServiceClientFactory.provide(), ServiceConfigFactory.provide(appComponentImpl.appConfigProvider));

          case 2:
          // Ids 2, 3 and 4 build with no arguments and depend on nothing else in the component.
          return (T) new ShowLoader();

          case 3:
          return (T) new ShowCache();

          case 4:
          return (T) new EpisodeHistoryCache();

          case 5:
          // Depends on id 6 through profileApiDataSourceProvider.
          return (T) new ProfileApiRepositoryImpl(appComponentImpl.profileApiDataSourceProvider.get());

          case 6:
          // Held by profileApiDataSourceProvider, so this value becomes the argument that id 5
          // wraps.
          return (T) AppInjector.provide(ServiceClientFactory.provide(), ServiceConfigFactory.provide(appComponentImpl.appConfigProvider));

          case 7:
          // Depends on id 8 through configRepositoryProvider.
          return (T) new ConfigApiRepository(appComponentImpl.configRepositoryProvider.get());

          case 8:
          // Held by configRepositoryProvider, so this value becomes the argument that id 7 wraps.
          return (T) PlayerInjectorFactory.provide(ServiceClientFactory.provide(), ServiceConfigFactory.provide(appComponentImpl.appConfigProvider));

          // Ids run 0 to 8; any other value throws AssertionError with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
