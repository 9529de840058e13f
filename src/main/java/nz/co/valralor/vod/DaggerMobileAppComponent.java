package nz.co.valralor.vod;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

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
import cache.AppSettings;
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
import listing.ListingApi;
import listing.ListingRepositoryImpl;
import live.LiveTvViewModelFactory;
import live.LiveTvViewModelKey;
import more.MoreViewModelFactory;
import more.MoreViewModelKey;
import network.NetworkModule;
import network.NetworkModuleFactory;
import player.PlayerInjector;
import player.PlayerRepositoryImpl;
import privacy.PrivacyPolicyViewModelFactory;
import privacy.PrivacyPolicyViewModelKey;
import search.SearchViewModelFactory;
import search.SearchViewModelKey;
import ui.show.ShowViewModelFactory;
import ui.show.ShowViewModelKey;
import showrepo.ShowApiRepositoryImpl;
import showapi.ShowInjector;
import watchlist.WatchlistViewModelFactory;
import watchlist.WatchlistViewModelKey;

/**
 * Entry point for the application object graph; only builder() creates instances, through
 * AppComponentBuilder.
 */
public final class DaggerMobileAppComponent {
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  public static final class AppComponentBuilder {
    private AppConfigProvider appModuleBuilder;

    private ConfigBindingModule cacheModuleBuilder;

    private DispatcherModule storageModuleBuilder;

    private NetworkModule networkModuleBuilder;

    private vc.a_2 vodModuleBuilder;

    private AppComponentBuilder() {
    }

    public AppComponentBuilder setVodModule(vc.a_2 vodModule) {
      this.vodModuleBuilder = yc.c_2.b(vodModule);
      return this;
    }

    /**
     * The four modules without setters always get default instances here; only setVodModule
     * supplies vodModuleBuilder, which gets no default.
     */
    public InjectableFragment build() {
      if (appModuleBuilder == null) {
        this.appModuleBuilder = new AppConfigProvider();
      }
      yc.c_2.a(vodModuleBuilder, vc.a_2.class);
      if (cacheModuleBuilder == null) {
        this.cacheModuleBuilder = new ConfigBindingModule();
      }
      if (storageModuleBuilder == null) {
        this.storageModuleBuilder = new DispatcherModule();
      }
      if (networkModuleBuilder == null) {
        this.networkModuleBuilder = new NetworkModule();
      }
      // Argument order must match the AppComponentImpl constructor: app, vod, cache, storage,
      // network.
      return new AppComponentImpl(appModuleBuilder, vodModuleBuilder, cacheModuleBuilder, storageModuleBuilder, networkModuleBuilder);
    }
  }

  private static final class ActivityRetainedComponentBuilder implements sc.b_2 {
    private final AppComponentImpl appComponentImpl;

    private uc.f_2 retainedBuilderData;

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * Must be called before build(), which passes retainedBuilderData straight to the retained
     * component.
     */
    @Override
    public ActivityRetainedComponentBuilder a(uc.f_2 retainedModuleData) {
      this.retainedBuilderData = yc.c_2.b(retainedModuleData);
      return this;
    }

    @Override
    public AbstractVodHelper build() {
      yc.c_2.a(retainedBuilderData, uc.f_2.class);
      return new ActivityRetainedComponentImpl(appComponentImpl, retainedBuilderData);
    }
  }

  private static final class ActivityComponentBuilder implements sc.a_2 {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = yc.c_2.b(activity);
      return this;
    }

    @Override
    public AbstractVodActivity build() {
      yc.c_2.a(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  private static final class ViewModelComponentBuilder implements sc.c_2 {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle lifecycleOwner;

    private pc.c_2 savedStateOwner;

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * The field named lifecycleOwner holds the SavedStateHandle; it becomes
     * ViewModelComponentImpl.savedStateHandle and reaches CategoryViewModel and ShowViewModel.
     */
    @Override
    public ViewModelComponentBuilder a(SavedStateHandle lifecycleOwner) {
      this.lifecycleOwner = yc.c_2.b(lifecycleOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(pc.c_2 savedStateOwner) {
      this.savedStateOwner = yc.c_2.b(savedStateOwner);
      return this;
    }

    /**
     * Both a(...) and b(...) must be called before this; each call returns a fresh component with
     * its own providers.
     */
    @Override
    public MobileAppBase build() {
      yc.c_2.a(lifecycleOwner, SavedStateHandle.class);
      yc.c_2.a(savedStateOwner, pc.c_2.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, lifecycleOwner, savedStateOwner);
    }
  }

  /**
   * One instance per view-model scope. It holds one provider per view model and the
   * SavedStateHandle shared by all of them.
   */
  private static final class ViewModelComponentImpl extends MobileAppBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final SavedStateHandle savedStateHandle;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private jf.a_2<AcknowledgementsViewModel> acknowledgementsViewModelProvider;

    private jf.a_2<CategoriesViewModel> categoriesViewModelProvider;

    private jf.a_2<CategoryViewModel> categoryViewModelProvider;

    private jf.a_2<DashboardViewModel> dashboardViewModelProvider;

    private jf.a_2<HomeViewModel> homeViewModelProvider;

    private jf.a_2<LiveTvViewModel> liveTvViewModelProvider;

    private jf.a_2<MainViewModel> mainViewModelProvider;

    private jf.a_2<MoreViewModel> moreViewModelProvider;

    private jf.a_2<PrivacyPolicyViewModel> privacyPolicyViewModelProvider;

    private jf.a_2<SearchViewModel> searchViewModelProvider;

    private jf.a_2<ShowViewModel> showViewModelProvider;

    private jf.a_2<WatchlistViewModel> watchlistViewModelProvider;

    /**
     * Despite its name, the parameter activity is the SavedStateHandle.
     */
    private ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle activity, pc.c_2 savedStateHandleHolder) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.savedStateHandle = activity;

      initialize(activity, savedStateHandleHolder);

    }

    /**
     * Each integer id must match a case in SwitchingProvider.get(); ids 0 to 11 follow the
     * alphabetical order of the fields. An id with no case throws AssertionError when get() is
     * called.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle activityParam,
        final pc.c_2 savedStateHandleHolder) {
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
     * Every inject method below calls buildInjectorFactory() on its own view model, so no field
     * holds a shared result between them.
     */
    @CanIgnoreReturnValue
    private AcknowledgementsViewModel injectAcknowledgementsViewModel(
        AcknowledgementsViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private CategoriesViewModel injectCategoriesViewModel(CategoriesViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private CategoryViewModel injectCategoryViewModel(CategoryViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private DashboardViewModel injectDashboardViewModel(DashboardViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private HomeViewModel injectHomeViewModel(HomeViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private LiveTvViewModel injectLiveTvViewModel(LiveTvViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private MoreViewModel injectMoreViewModel(MoreViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private PrivacyPolicyViewModel injectPrivacyPolicyViewModel(
        PrivacyPolicyViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private SearchViewModel injectSearchViewModel(SearchViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private ShowViewModel injectShowViewModel(ShowViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private WatchlistViewModel injectWatchlistViewModel(WatchlistViewModel instance) {
      BaseMembersInjector.injectBaseField(instance, appComponentImpl.buildInjectorFactory());
      return instance;
    }

    /**
     * Keys are fully qualified class names written as literals. Renaming or moving a view model
     * class needs the matching string changed here. No view model is built by this call; one is
     * built only when get() is called on its entry.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<String, jf.a_2<ViewModel>> getViewModelMap() {
      // The expected size of 12 matches the put calls. A duplicate key makes build() throw
      // IllegalArgumentException.
      return ImmutableMap.<String, jf.a_2<ViewModel>>builderWithExpectedSize(12).put("nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel", (jf.a_2) acknowledgementsViewModelProvider).put("nz.co.valralor.vod.ui.categories.CategoriesViewModel", (jf.a_2) categoriesViewModelProvider).put("nz.co.valralor.vod.ui.category.CategoryViewModel", (jf.a_2) categoryViewModelProvider).put("nz.co.valralor.vod.ui.dash.DashboardViewModel", (jf.a_2) dashboardViewModelProvider).put("nz.co.valralor.vod.ui.home.HomeViewModel", (jf.a_2) homeViewModelProvider).put("nz.co.valralor.vod.ui.live.tv.LiveTvViewModel", (jf.a_2) liveTvViewModelProvider).put("nz.co.valralor.vod.ui.MainViewModel", (jf.a_2) mainViewModelProvider).put("nz.co.valralor.vod.ui.more.MoreViewModel", (jf.a_2) moreViewModelProvider).put("nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel", (jf.a_2) privacyPolicyViewModelProvider).put("nz.co.valralor.vod.ui.search.SearchViewModel", (jf.a_2) searchViewModelProvider).put("nz.co.valralor.vod.ui.show.ShowViewModel", (jf.a_2) showViewModelProvider).put("nz.co.valralor.vod.ui.watchlist.WatchlistViewModel", (jf.a_2) watchlistViewModelProvider).build();
    }

    @Override
    public Map<String, Object> getViewModelFactoryMap() {
      return ImmutableMap.<String, Object>of();
    }

    /**
     * Dispatches on id rather than using one class per binding. These providers are stored without
     * wrapping, so each get() builds a new view model.
     */
    private static final class SwitchingProvider<T> implements jf.a_2<T> {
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
        switch (id) {
          case 0: // nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel 
          return (T) viewModelComponentImpl.injectAcknowledgementsViewModel(AcknowledgementsViewModelFactory.create(appComponentImpl.buildDataFactory()));

          case 1: // nz.co.valralor.vod.ui.categories.CategoriesViewModel 
          return (T) viewModelComponentImpl.injectCategoriesViewModel(CategoriesViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.buildDataFactory()));

          case 2: // nz.co.valralor.vod.ui.category.CategoryViewModel 
          // CategoryViewModel and ShowViewModel (case 10) are the only ones given the scope's
          // SavedStateHandle.
          return (T) viewModelComponentImpl.injectCategoryViewModel(CategoryViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.buildDataFactory(), viewModelComponentImpl.savedStateHandle));

          case 3: // nz.co.valralor.vod.ui.dash.DashboardViewModel 
          return (T) viewModelComponentImpl.injectDashboardViewModel(DashboardViewModelFactory.create(appComponentImpl.buildDataFactory(), appComponentImpl.cacheProvider.get(), appComponentImpl.imageCacheProvider.get(), appComponentImpl.settingsProvider.get()));

          case 4: // nz.co.valralor.vod.ui.home.HomeViewModel 
          return (T) viewModelComponentImpl.injectHomeViewModel(HomeViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.listingRepositoryProvider.get(), appComponentImpl.cacheProvider.get(), appComponentImpl.imageCacheProvider.get(), appComponentImpl.settingsProvider.get(), appComponentImpl.buildDataFactory()));

          case 5: // nz.co.valralor.vod.ui.live.tv.LiveTvViewModel 
          return (T) viewModelComponentImpl.injectLiveTvViewModel(LiveTvViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.playerRepositoryProvider.get(), appComponentImpl.buildDataFactory()));

          // MainViewModel is the only case built with no arguments and no base-field injection.
          case 6: // nz.co.valralor.vod.ui.MainViewModel 
          return (T) new MainViewModel();

          case 7: // nz.co.valralor.vod.ui.more.MoreViewModel 
          return (T) viewModelComponentImpl.injectMoreViewModel(MoreViewModelFactory.create(appComponentImpl.buildDataFactory()));

          case 8: // nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel 
          return (T) viewModelComponentImpl.injectPrivacyPolicyViewModel(PrivacyPolicyViewModelFactory.create(appComponentImpl.buildDataFactory()));

          case 9: // nz.co.valralor.vod.ui.search.SearchViewModel 
          return (T) viewModelComponentImpl.injectSearchViewModel(SearchViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.buildDataFactory()));

          case 10: // nz.co.valralor.vod.ui.show.ShowViewModel 
          return (T) viewModelComponentImpl.injectShowViewModel(ShowViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.listingRepositoryProvider.get(), appComponentImpl.playerRepositoryProvider.get(), appComponentImpl.cacheProvider.get(), appComponentImpl.imageCacheProvider.get(), appComponentImpl.buildDataFactory(), viewModelComponentImpl.savedStateHandle));

          case 11: // nz.co.valralor.vod.ui.watchlist.WatchlistViewModel 
          return (T) viewModelComponentImpl.injectWatchlistViewModel(WatchlistViewModelFactory.create(appComponentImpl.repositoryProvider.get(), appComponentImpl.cacheProvider.get(), appComponentImpl.buildDataFactory()));

          // Reached only if an id outside 0 to 11 was passed to the constructor.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The Activity passed to the constructor is not stored, and none of the methods below read it.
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

    /**
     * Empty body: this inject call sets no members on the activity.
     */
    @Override
    public void inject(MainActivity mainActivity) {
    }

    @Override
    public void inject(BaseActivity baseActivity) {
    }

    @Override
    public void inject(SecondLevelActivity secondLevelActivity) {
    }

    /**
     * Each call returns a new builder, so view-model components are never shared between calls.
     */
    @Override
    public sc.c_2 getViewModelComponentBuilder() {
      return new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public tc.a_2.b_2 getRetainedViewModelComponentBuilder() {
      return tc.b_2.a(getHiltViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    /**
     * Must list one key per view model in getViewModelMap; twelve are listed. ImmutableSet.of
     * keeps the first of any duplicates and does not throw.
     */
    @Override
    public Set<String> getHiltViewModelKeys() {
      return ImmutableSet.<String>of(AcknowledgementsViewModelKey.key(), CategoriesViewModelKey.key(), CategoryViewModelKey.key(), DashboardViewModelKey.key(), HomeViewModelKey.key(), LiveTvViewModelKey.key(), MainViewModelKeyProvider.getViewModelKey(), MoreViewModelKey.key(), PrivacyPolicyViewModelKey.key(), SearchViewModelKey.key(), ShowViewModelKey.key(), WatchlistViewModelKey.key());
    }
  }

  private static final class ActivityRetainedComponentImpl extends AbstractVodHelper {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private jf.a_2<pc.a_2> activityComponentProvider;

    /**
     * fragmentModuleParam is handed to initialize, which does not read it.
     */
    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        uc.f_2 fragmentModuleParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(fragmentModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final uc.f_2 fragmentModuleParam) {
      this.activityComponentProvider = yc.a_2.a(new SwitchingProvider<pc.a_2>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public pc.a_2 getActivityRetainedComponent() {
      // Returns whatever the id-0 provider gives, through the wrapper built in initialize.
      return activityComponentProvider.get();
    }

    @Override
    public sc.a_2 activityComponentBuilder() {
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    private static final class SwitchingProvider<T> implements jf.a_2<T> {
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
          // The only id this provider handles; any other id throws AssertionError.
          return (T) uc.c_2.a();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component. The repository, cache, settings and API providers live here and are shared by
   * every view-model scope through appComponentImpl.
   */
  private static final class AppComponentImpl extends InjectableFragment {
    private final AppComponentImpl appComponentImpl = this;

    private final AppConfigProvider appModule;

    private final ConfigBindingModule cacheModule;

    private final DispatcherModule storageModule;

    private final NetworkModule networkModule;

    private final vc.a_2 apiModule;

    private jf.a_2<ShowLoader> cacheProvider;

    private jf.a_2<ShowInjector> serviceProvider;

    private jf.a_2<ShowApiRepositoryImpl> repositoryProvider;

    private jf.a_2<ShowCache> imageCacheProvider;

    private jf.a_2<AppSettings> settingsProvider;

    private jf.a_2<ListingApi> listingProvider;

    private jf.a_2<ListingRepositoryImpl> listingRepositoryProvider;

    private jf.a_2<PlayerInjector> playerProvider;

    private jf.a_2<PlayerRepositoryImpl> playerRepositoryProvider;

    private AppComponentImpl(AppConfigProvider appModuleParam,
        vc.a_2 vodModuleParam, ConfigBindingModule cacheModuleParam,
        DispatcherModule storageModule, NetworkModule networkModule) {
      this.appModule = appModuleParam;
      this.cacheModule = cacheModuleParam;
      this.storageModule = storageModule;
      this.networkModule = networkModule;
      this.apiModule = vodModuleParam;
      initialize(appModuleParam, vodModuleParam, cacheModuleParam, storageModule, networkModule);

    }

    /**
     * The API module passes through vc.b_2.a on each call; the result is not kept in a field.
     */
    private b5.g_2 buildAppInjector() {
      return NetworkModuleFactory.provide(networkModule, vc.b_2.a(apiModule));
    }

    /**
     * Constructs a new DefaultDispatcherProvider on every call. View models get the result of a
     * separate call each.
     */
    private DispatcherProvider2 buildDataFactory() {
      return DispatcherProvider2Factory.provide(storageModule, new DefaultDispatcherProvider());
    }

    @CanIgnoreReturnValue
    private MobileApp injectMobileApp(MobileApp instance) {
      MobileAppInjector.injectMembers(instance, buildAppInjector());
      return instance;
    }

    /**
     * Also calls buildAppModule(), which constructs a new ContextHolder on every call.
     */
    private DispatcherProvider buildInjectorFactory() {
      return DispatcherProviderFactory.provide(cacheModule, buildAppModule());
    }

    private ContextHolder buildAppModule() {
      return new ContextHolder(vc.b_2.a(apiModule));
    }

    /**
     * Ids do not follow field order: repository 0, service 1, loader 2, show cache 3, settings 4,
     * listing repository 5, listing API 6, player repository 7, player 8. Cross-references such as
     * 0 reading serviceProvider happen inside get(), after the constructor ends, so the order of
     * these assignments does not matter.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppConfigProvider appModuleParam, final vc.a_2 vodModuleParam,
        final ConfigBindingModule cacheModuleParam, final DispatcherModule storageModule,
        final NetworkModule networkModule) {
      this.cacheProvider = yc.a_2.a(new SwitchingProvider<ShowLoader>(appComponentImpl, 2));
      this.serviceProvider = yc.a_2.a(new SwitchingProvider<ShowInjector>(appComponentImpl, 1));
      this.repositoryProvider = yc.a_2.a(new SwitchingProvider<ShowApiRepositoryImpl>(appComponentImpl, 0));
      this.imageCacheProvider = yc.a_2.a(new SwitchingProvider<ShowCache>(appComponentImpl, 3));
      this.settingsProvider = yc.a_2.a(new SwitchingProvider<AppSettings>(appComponentImpl, 4));
      this.listingProvider = yc.a_2.a(new SwitchingProvider<ListingApi>(appComponentImpl, 6));
      this.listingRepositoryProvider = yc.a_2.a(new SwitchingProvider<ListingRepositoryImpl>(appComponentImpl, 5));
      this.playerProvider = yc.a_2.a(new SwitchingProvider<PlayerInjector>(appComponentImpl, 8));
      this.playerRepositoryProvider = yc.a_2.a(new SwitchingProvider<PlayerRepositoryImpl>(appComponentImpl, 7));
    }

    /**
     * The only member injection done on MobileApp; it uses a fresh buildAppInjector() result.
     */
    @Override
    public void inject(MobileApp mobileApp) {
      injectMobileApp(mobileApp);
    }

    @Override
    public sc.b_2 activityRetainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Each case builds one app-level dependency; which instance callers get depends on the
     * wrapping done in initialize.
     */
    private static final class SwitchingProvider<T> implements jf.a_2<T> {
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
          // Depends on id 1 through serviceProvider, so the service is obtained before this
          // repository is built.
          return (T) new ShowApiRepositoryImpl(appComponentImpl.serviceProvider.get());

          case 1:
          // Cases 1, 6 and 8 each call ServiceClientFactory.provide() and
          // ServiceConfigFactory.provide(appModule) on their own; no client or config is passed
          // between them.
          return (T) ShowInjectorFactory.provide(ServiceClientFactory.provide(), ServiceConfigFactory.provide(appComponentImpl.appModule));

          case 2:
          return (T) new ShowLoader();

          case 3:
          return (T) new ShowCache();

          case 4:
          return (T) new AppSettings();

          case 5:
          // Depends on id 6 through listingProvider.
          return (T) new ListingRepositoryImpl(appComponentImpl.listingProvider.get());

          case 6:
          return (T) AppInjector.provide(ServiceClientFactory.provide(), ServiceConfigFactory.provide(appComponentImpl.appModule));

          case 7:
          // Depends on id 8 through playerProvider.
          return (T) new PlayerRepositoryImpl(appComponentImpl.playerProvider.get());

          case 8:
          return (T) PlayerInjectorFactory.provide(ServiceClientFactory.provide(), ServiceConfigFactory.provide(appComponentImpl.appModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
