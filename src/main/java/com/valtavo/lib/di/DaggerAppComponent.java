/*
 * Wires the application's object graph by hand. AppComponentBuilder collects the Application and
 * two modules, and initialize chains providers from the context through clientFactory, Retrofit
 * and ApiService up to the Repository. inject(VpnApplication) then installs dispatchers that map
 * activity and service classes to per-instance subcomponent builders. Each activity, fragment or
 * service injection builds a fresh subcomponent, whose builder must be seeded with its target
 * before build(). Most app-level providers are wrapped in DoubleCheck so one instance lasts for
 * the component's life, while clientFactory and the settings preferences are not cached here.
 * NavigationActivity's subcomponent nests six fragment subcomponents that see its activity-derived
 * context.
 */
package com.valtavo.lib.di;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.InjectorSetter;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.banner.BannerRepositoryBinder;
import com.valtavo.lib.feature.naviagation.RemoveAdFragmentSubcomponent;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvideContextFactory;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.naviagation.NavigationPresenter;
import com.valtavo.lib.feature.naviagation.FaqFragmentSubcomponent;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.apps.AppsFragment;
import com.valtavo.lib.apps.AppsFragmentInjector;
import com.valtavo.lib.apps.AppsModule;
import com.valtavo.lib.apps.AppsPresenter;
import com.valtavo.lib.apps.AppsPresenterFactory;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.dashboard.DashboardModule;
import com.valtavo.lib.dashboard.DashboardModule_ProvidePresenterFactory;
import com.valtavo.lib.dashboard.DashboardFragmentInjector;
import com.valtavo.lib.dashboard.DashboardPresenter;
import com.valtavo.lib.faq.FaqFragment;
import com.valtavo.lib.faq.FaqFragmentInjector;
import com.valtavo.lib.faq.FaqModule;
import com.valtavo.lib.faq.FaqPresenter;
import com.valtavo.lib.faq.FaqPresenterFactory;
import com.valtavo.lib.removead.RemoveAdFragment;
import com.valtavo.lib.removead.RemoveAdFragmentInjector;
import com.valtavo.lib.removead.RemoveAdModule;
import com.valtavo.lib.removead.RemoveAdModule_ProvidePresenterFactory;
import com.valtavo.lib.removead.RemoveAdPresenter;
import com.valtavo.lib.serverlist.ServersFragment;
import com.valtavo.lib.serverlist.ServersFragmentInjector;
import com.valtavo.lib.serverlist.ServersModule;
import com.valtavo.lib.serverlist.ServersModule_ProvidePresenterFactory;
import com.valtavo.lib.serverlist.ServersPresenter;
import com.valtavo.lib.settings.PresenterModule;
import com.valtavo.lib.settings.PresenterProviderFactory;
import com.valtavo.lib.settings.SettingsFragment;
import com.valtavo.lib.settings.SettingsPresenter;
import com.valtavo.lib.support.ServerPinger;

import de.blinkt.openvpn.core.OpenVPNService;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import java.util.Map;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of these four providers returns a new builder on every get(), so no builder state carries
   * over between two activities or service instances being injected.
   */
  private Provider<NavigationActivitySubcomponent.Builder> navigationActivityBuilderProvider;

  private Provider<SplashActivitySubcomponent.Builder> splashActivityBuilderProvider;

  private Provider<BannerActivitySubcomponent.Builder> bannerActivityBuilderProvider;

  private Provider<VpnServiceMembersInjector.VpnServiceInjectorBase> vpnServiceBuilderProvider;

  /**
   * Wraps the Application passed to the builder; InstanceFactory returns that same object on every
   * get().
   */
  private Provider<Application> applicationProvider;

  private Provider<Context> contextProvider;

  /**
   * Held as the concrete factory type and not wrapped in DoubleCheck, so nothing in this class
   * caches what it yields; retrofitProvider and repositoryProvider each receive it directly.
   */
  private ProvideClientFactory clientFactory;

  private Provider<String> baseUrlProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<VpnDB> vpnDbProvider;

  private Provider<VpnDao> vpnDaoProvider;

  private Provider<ServerPreferences> serverPreferencesProvider;

  private Provider<Repository> repositoryProvider;

  /**
   * Also left uncached; the navigation, settings, FAQ and dashboard presenters pull from it, while
   * createSettingsPreferences reaches the same module method without going through it.
   */
  private ProvideSettingsPreferencesFactory settingsPreferencesProvider;

  private Provider<ServerPinger> serverPingerProvider;

  /**
   * Kept after initialize so createSettingsPreferences can call the module method directly.
   */
  private AppModule appModule;

  /**
   * Callers set the Application on the returned builder, and its build() then returns this
   * component.
   */
  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Builds a new dispatcher on each call from the class-keyed map below and an empty second map;
   * an activity whose class is not a key is rejected by the dispatcher.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance((Map) activityInjectorMap(), ImmutableMap.of());
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newInstance((Map) serviceInjectorMap(), ImmutableMap.of());
  }

  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
  activityInjectorMap() {
    // The raw casts let each typed builder provider fit the wildcard value type; the three keys
    // are NavigationActivity, SplashActivity and BannerActivity.
    return ImmutableMap.of(NavigationActivity.class, (Provider) navigationActivityBuilderProvider, SplashActivity.class, (Provider) splashActivityBuilderProvider, BannerActivity.class, (Provider) bannerActivityBuilderProvider);
  }

  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>> serviceInjectorMap() {
    // OpenVPNService is the sole key, so it is the one Service this dispatcher can inject.
    return ImmutableMap.of(OpenVPNService.class, (Provider) vpnServiceBuilderProvider);
  }

  /**
   * Calls the module method right away with the current context and Gson, so each caller (splash,
   * dashboard, VPN service) gets whatever the module returns for that call, with no caching here.
   */
  private SettingsPreferences createSettingsPreferences() {
    return ProvideSettingsPreferencesFactory.proxyProvideSettingsPreferences(appModule, contextProvider.get(), gsonProvider.get());
  }

  /**
   * Order matters: each factory captures the provider fields it is given at creation time, so
   * every field must be assigned before a later line passes it on. For example, moving
   * contextProvider below clientFactory would hand null to the client factory.
   */
  private void initialize(final AppComponentBuilder builder) {
      this.navigationActivityBuilderProvider = new Provider<NavigationActivitySubcomponent.Builder>() {

        @Override
        public NavigationActivitySubcomponent.Builder get() {
          return new NavigationActivityBuilder();
        }

      };
      this.splashActivityBuilderProvider = new Provider<SplashActivitySubcomponent.Builder>() {

        @Override
        public SplashActivitySubcomponent.Builder get() {
          return new SplashActivityBuilder();
        }

      };
      this.bannerActivityBuilderProvider = new Provider<BannerActivitySubcomponent.Builder>() {

        @Override
        public BannerActivitySubcomponent.Builder get() {
          return new BannerActivityBuilder();
        }

      };
      // Same pattern for the VPN service, typed to the VpnServiceMembersInjector base rather than
      // a subcomponent builder.
      this.vpnServiceBuilderProvider = new Provider<VpnServiceMembersInjector.VpnServiceInjectorBase>() {

        @Override
        public VpnServiceMembersInjector.VpnServiceInjectorBase get() {
          return new VpnServiceBuilder();
        }

      };
      // build() has already rejected a null application, so this wrapper always holds a real
      // instance.
      this.applicationProvider = InstanceFactory.create(builder.application);
      // DoubleCheck computes the value on the first get() and returns that same instance
      // afterwards. This makes the context, base URL, Gson, Retrofit, API service, database, DAO,
      // server preferences, repository and server pinger single instances for this component.
      this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(builder.appModule, applicationProvider));
      this.clientFactory = ProvideClientFactory.create(builder.networkModule, contextProvider);
      this.baseUrlProvider = DoubleCheck.provider(ProvideBaseUrlFactory.create(builder.networkModule));
      this.gsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(builder.appModule));
      // Retrofit takes the uncached clientFactory, but because Retrofit itself is wrapped here,
      // its inputs are resolved only once, on its first get().
      this.retrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(builder.networkModule, clientFactory, baseUrlProvider, gsonProvider));
      this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(builder.networkModule, retrofitProvider));
      this.vpnDbProvider = DoubleCheck.provider(ProvideVpnDbFactory.create(builder.appModule, contextProvider));
      this.vpnDaoProvider = DoubleCheck.provider(ProvideVpnDaoFactory.create(builder.appModule, vpnDbProvider));
      this.serverPreferencesProvider = DoubleCheck.provider(ProvideServerPreferencesFactory.create(builder.appModule, contextProvider));
      // Most injectors below rely on the repository; it receives clientFactory directly rather
      // than the client held inside Retrofit.
      this.repositoryProvider = DoubleCheck.provider(ProvideRepositoryFactory.create(builder.appModule, contextProvider, apiServiceProvider, vpnDaoProvider, serverPreferencesProvider, clientFactory));
      this.settingsPreferencesProvider = ProvideSettingsPreferencesFactory.create(builder.appModule, contextProvider, gsonProvider);
      this.serverPingerProvider = DoubleCheck.provider(ProvideServerPingerFactory.create(builder.appModule));
      // Stored last, and read after construction by createSettingsPreferences.
      this.appModule = builder.appModule;
  }

  /**
   * Hands the application one activity dispatcher and one service dispatcher, each newly built at
   * this call; calling inject again replaces them with new ones over the same providers.
   */
  private VpnApplication injectApp(VpnApplication instance) {
    InjectorSetter.setActivityInjector(instance, activityInjector());
    InjectorSetter.setServiceInjector(instance, serviceInjector());
    return instance;
  }

  @Override
  public void inject(VpnApplication app) {
    injectApp(app);
  }

  /**
   * Private: instances come only from AppComponentBuilder.build(), which has already filled in
   * default modules and checked the Application.
   */
  private DaggerAppComponent(AppComponentBuilder builder) {

    initialize(builder);
  }

  /**
   * Holds the state for one NavigationActivity injection; seedInstance must run before build().
   */
  private final class NavigationActivityBuilder extends NavigationActivitySubcomponent.Builder {
    private com.valtavo.lib.feature.naviagation.NavigationModule module;

    private NavigationActivity activity;

    @Override
    public NavigationActivitySubcomponent build() {
      // A missing module is replaced with a fresh default, whereas a missing activity throws
      // IllegalStateException, since nothing can be injected without it.
      if (module == null) {
        this.module = new com.valtavo.lib.feature.naviagation.NavigationModule();
      }
      if (activity == null) {
        throw new IllegalStateException(NavigationActivity.class.getCanonicalName() + " must be set");
      }
      return new NavigationActivityInjector(this);
    }

    @Override
    public void seedInstance(NavigationActivity activity) {
      // A null activity throws NullPointerException here, so build() can only fail on a
      // never-seeded builder.
      Preconditions.checkNotNull(activity);
      this.activity = activity;
    }
  }

  /**
   * Subcomponent for one NavigationActivity. It shares the application's single instances through
   * the outer class and adds a presenter and a context scoped to this activity, plus builders for
   * the six fragments hosted in it.
   */
  private final class NavigationActivityInjector implements NavigationActivitySubcomponent {
    private Provider<com.valtavo.lib.feature.naviagation.ServersFragmentSubcomponent.Builder> serversBuilderProvider;

    private Provider<RemoveAdFragmentSubcomponent.Builder> removeAdBuilderProvider;

    private Provider<com.valtavo.lib.feature.naviagation.SettingsFragmentSubcomponent.Builder> settingsBuilderProvider;

    private Provider<com.valtavo.lib.feature.naviagation.DashboardFragmentSubcomponent.Builder> dashboardBuilderProvider;

    private Provider<com.valtavo.lib.feature.naviagation.AppsFragmentSubcomponent.Builder> appsBuilderProvider;

    private Provider<FaqFragmentSubcomponent.Builder> faqBuilderProvider;

    private Provider<NavigationPresenter> presenterProvider;

    private Provider<NavigationActivity> activityProvider;

    /**
     * Shadows the application-level contextProvider, so every fragment injector nested in this
     * class receives this activity-derived context, not the application one.
     */
    private Provider<Context> contextProvider;

    /**
     * Built anew on each call and installed on the activity, so its fragments are injected through
     * the map below.
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentInjectorMap(), ImmutableMap.of());
    }

    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      // Sized for the six entries below; Guava's build() throws IllegalArgumentException on a
      // duplicate key, so adding a fragment class twice fails at this call.
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(6);
      builder.put(ServersFragment.class, serversBuilderProvider);
      builder.put(RemoveAdFragment.class, removeAdBuilderProvider);
      builder.put(SettingsFragment.class, settingsBuilderProvider);
      builder.put(DashboardFragment.class, dashboardBuilderProvider);
      builder.put(AppsFragment.class, appsBuilderProvider);
      builder.put(FaqFragment.class, faqBuilderProvider);
      return builder.build();
    }

    /**
     * The fragment builder providers come first. The context line depends on activityProvider, so
     * those two assignments must stay in this order.
     */
    private void initialize(final NavigationActivityBuilder builder) {
      this.serversBuilderProvider = new Provider<com.valtavo.lib.feature.naviagation.ServersFragmentSubcomponent.Builder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.ServersFragmentSubcomponent.Builder get() {
          return new ServersFragmentBuilder();
        }

      };
      this.removeAdBuilderProvider = new Provider<RemoveAdFragmentSubcomponent.Builder>() {

        @Override
        public RemoveAdFragmentSubcomponent.Builder get() {
          return new RemoveAdFragmentBuilder();
        }

      };
      this.settingsBuilderProvider = new Provider<com.valtavo.lib.feature.naviagation.SettingsFragmentSubcomponent.Builder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.SettingsFragmentSubcomponent.Builder get() {
          return new SettingsFragmentBuilder();
        }

      };
      this.dashboardBuilderProvider = new Provider<com.valtavo.lib.feature.naviagation.DashboardFragmentSubcomponent.Builder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.DashboardFragmentSubcomponent.Builder get() {
          return new DashboardFragmentBuilder();
        }

      };
      this.appsBuilderProvider = new Provider<com.valtavo.lib.feature.naviagation.AppsFragmentSubcomponent.Builder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.AppsFragmentSubcomponent.Builder get() {
          return new AppsFragmentBuilder();
        }

      };
      this.faqBuilderProvider = new Provider<FaqFragmentSubcomponent.Builder>() {

        @Override
        public FaqFragmentSubcomponent.Builder get() {
          return new FaqFragmentBuilder();
        }

      };
      // Cached per subcomponent, so one NavigationPresenter serves this activity instance, while a
      // new activity gets its own presenter on top of the same shared repository.
      this.presenterProvider = DoubleCheck.provider(NavigationModule_ProvidePresenterFactory.create(builder.module, repositoryProvider, settingsPreferencesProvider));
      // The builder guaranteed a non-null activity, so this wrapper is always filled.
      this.activityProvider = InstanceFactory.create(builder.activity);
      this.contextProvider = DoubleCheck.provider(NavigationModule_ProvideContextFactory.create(builder.module, activityProvider));
    }

    /**
     * Sets the fragment dispatcher first, then the presenter and the shared repository; the
     * presenter's first get() happens here, which is when it is created.
     */
    private NavigationActivity injectNavigationActivity(NavigationActivity instance) {
      com.valtavo.lib.feature.naviagation.NavigationActivityInjector.setFragmentInjector(instance, fragmentInjector());
      com.valtavo.lib.feature.naviagation.NavigationActivityInjector.setPresenter(instance, presenterProvider.get());
      com.valtavo.lib.feature.naviagation.NavigationActivityInjector.setRepository(instance, repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(NavigationActivity activity) {
      injectNavigationActivity(activity);
    }

    private NavigationActivityInjector(NavigationActivityBuilder builder) {

      initialize(builder);
    }

    /**
     * Same seed-then-build contract as the activity builder: PresenterModule is defaulted, and the
     * fragment is required.
     */
    private final class SettingsFragmentBuilder extends com.valtavo.lib.feature.naviagation.SettingsFragmentSubcomponent.Builder {
      private PresenterModule module;

      private SettingsFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.SettingsFragmentSubcomponent build() {
        if (module == null) {
          this.module = new PresenterModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
        }
        return new SettingsFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(SettingsFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
      }
    }

    /**
     * Each SettingsFragment injection gets its own subcomponent, so the cached presenter belongs
     * to one fragment instance while the repository behind it is shared.
     */
    private final class SettingsFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.SettingsFragmentSubcomponent {
      private Provider<SettingsPresenter> settingsPresenterProvider;

      private void initialize(final SettingsFragmentBuilder builder) {
        this.settingsPresenterProvider = DoubleCheck.provider(PresenterProviderFactory.create(builder.module, repositoryProvider, settingsPreferencesProvider));
      }

      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        com.valtavo.lib.settings.SettingsFragmentInjector.injectPresenter(instance, settingsPresenterProvider.get());
        // contextProvider resolves to the enclosing NavigationActivityInjector's field, the
        // activity-derived context.
        com.valtavo.lib.settings.SettingsFragmentInjector.injectContext(instance, contextProvider.get());
        return instance;
      }

      @Override
      public void inject(SettingsFragment fragment) {
        injectSettingsFragment(fragment);
      }

      private SettingsFragmentInjectorImpl(SettingsFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class RemoveAdFragmentBuilder extends RemoveAdFragmentSubcomponent.Builder {
      private RemoveAdModule module;

      private RemoveAdFragment fragment;

      @Override
      public RemoveAdFragmentSubcomponent build() {
        if (module == null) {
          this.module = new RemoveAdModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(RemoveAdFragment.class.getCanonicalName() + " must be set");
        }
        return new RemoveAdFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(RemoveAdFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
      }
    }

    /**
     * Gives the fragment, in this order, a presenter built from the shared repository, the
     * activity context and the repository itself.
     */
    private final class RemoveAdFragmentInjectorImpl implements RemoveAdFragmentSubcomponent {
      private Provider<RemoveAdPresenter> removeAdPresenterProvider;

      private void initialize(final RemoveAdFragmentBuilder builder) {
        this.removeAdPresenterProvider = DoubleCheck.provider(RemoveAdModule_ProvidePresenterFactory.create(builder.module, repositoryProvider));
      }

      private RemoveAdFragment injectRemoveAdFragment(RemoveAdFragment instance) {
        RemoveAdFragmentInjector.injectPresenter(instance, removeAdPresenterProvider.get());
        RemoveAdFragmentInjector.injectContext(instance, contextProvider.get());
        RemoveAdFragmentInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
      }

      @Override
      public void inject(RemoveAdFragment fragment) {
        injectRemoveAdFragment(fragment);
      }

      private RemoveAdFragmentInjectorImpl(RemoveAdFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class FaqFragmentBuilder extends FaqFragmentSubcomponent.Builder {
      private FaqModule module;

      private FaqFragment fragment;

      @Override
      public FaqFragmentSubcomponent build() {
        if (module == null) {
          this.module = new FaqModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(FaqFragment.class.getCanonicalName() + " must be set");
        }
        return new FaqFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(FaqFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
      }
    }

    /**
     * One per FaqFragment injection; the presenter it caches is therefore tied to that fragment
     * instance.
     */
    private final class FaqFragmentInjectorImpl implements FaqFragmentSubcomponent {
      private Provider<FaqPresenter> faqPresenterProvider;

      private void initialize(final FaqFragmentBuilder builder) {
        // The FAQ presenter draws on both the shared repository and the uncached settings
        // preferences provider.
        this.faqPresenterProvider = DoubleCheck.provider(FaqPresenterFactory.create(builder.module, repositoryProvider, settingsPreferencesProvider));
      }

      private FaqFragment injectFaqFragment(FaqFragment instance) {
        FaqFragmentInjector.setPresenter(instance, faqPresenterProvider.get());
        FaqFragmentInjector.setContext(instance, contextProvider.get());
        return instance;
      }

      @Override
      public void inject(FaqFragment fragment) {
        injectFaqFragment(fragment);
      }

      private FaqFragmentInjectorImpl(FaqFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class ServersFragmentBuilder extends com.valtavo.lib.feature.naviagation.ServersFragmentSubcomponent.Builder {
      private ServersModule module;

      private ServersFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.ServersFragmentSubcomponent build() {
        if (module == null) {
          this.module = new ServersModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(ServersFragment.class.getCanonicalName() + " must be set");
        }
        return new ServersFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(ServersFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
      }
    }

    /**
     * Like the others, this subcomponent lives for one ServersFragment injection, and its
     * presenter wraps only the shared repository.
     */
    private final class ServersFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.ServersFragmentSubcomponent {
      private Provider<ServersPresenter> serversPresenterProvider;

      private void initialize(final ServersFragmentBuilder builder) {
        this.serversPresenterProvider = DoubleCheck.provider(ServersModule_ProvidePresenterFactory.create(builder.module, repositoryProvider));
      }

      private ServersFragment injectServersFragment(ServersFragment instance) {
        ServersFragmentInjector.injectPresenter(instance, serversPresenterProvider.get());
        ServersFragmentInjector.injectContext(instance, contextProvider.get());
        ServersFragmentInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
      }

      @Override
      public void inject(ServersFragment fragment) {
        injectServersFragment(fragment);
      }

      private ServersFragmentInjectorImpl(ServersFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class AppsFragmentBuilder extends com.valtavo.lib.feature.naviagation.AppsFragmentSubcomponent.Builder {
      private AppsModule module;

      private AppsFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.AppsFragmentSubcomponent build() {
        if (module == null) {
          this.module = new AppsModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(AppsFragment.class.getCanonicalName() + " must be set");
        }
        return new AppsFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(AppsFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
      }
    }

    private final class AppsFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.AppsFragmentSubcomponent {
      private Provider<AppsPresenter> appsPresenterProvider;

      private void initialize(final AppsFragmentBuilder builder) {
        // The apps presenter needs only the repository; the fragment also receives the repository
        // directly below.
        this.appsPresenterProvider = DoubleCheck.provider(AppsPresenterFactory.create(builder.module, repositoryProvider));
      }

      private AppsFragment injectAppsFragment(AppsFragment instance) {
        AppsFragmentInjector.setPresenter(instance, appsPresenterProvider.get());
        AppsFragmentInjector.setContext(instance, contextProvider.get());
        AppsFragmentInjector.setRepository(instance, repositoryProvider.get());
        return instance;
      }

      @Override
      public void inject(AppsFragment fragment) {
        injectAppsFragment(fragment);
      }

      private AppsFragmentInjectorImpl(AppsFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class DashboardFragmentBuilder extends com.valtavo.lib.feature.naviagation.DashboardFragmentSubcomponent.Builder {
      private DashboardModule module;

      private DashboardFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.DashboardFragmentSubcomponent build() {
        if (module == null) {
          this.module = new DashboardModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(DashboardFragment.class.getCanonicalName() + " must be set");
        }
        return new DashboardFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(DashboardFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
      }
    }

    private final class DashboardFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.DashboardFragmentSubcomponent {
      private Provider<DashboardPresenter> dashboardPresenterProvider;

      private void initialize(final DashboardFragmentBuilder builder) {
        // The dashboard presenter has the widest inputs here: repository, server pinger, settings
        // preferences and server preferences. All but the settings preferences are cached for the
        // whole component.
        this.dashboardPresenterProvider = DoubleCheck.provider(DashboardModule_ProvidePresenterFactory.create(builder.module, repositoryProvider, serverPingerProvider, settingsPreferencesProvider, serverPreferencesProvider));
      }

      private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
        DashboardFragmentInjector.injectPresenter(instance, dashboardPresenterProvider.get());
        DashboardFragmentInjector.injectRepository(instance, repositoryProvider.get());
        DashboardFragmentInjector.injectContext(instance, contextProvider.get());
        // Uses createSettingsPreferences rather than the provider given to the presenter, so the
        // fragment and its presenter each get their own call to the module method.
        DashboardFragmentInjector.injectPreferences(instance, createSettingsPreferences());
        return instance;
      }

      @Override
      public void inject(DashboardFragment fragment) {
        injectDashboardFragment(fragment);
      }

      private DashboardFragmentInjectorImpl(DashboardFragmentBuilder builder) {

        initialize(builder);
      }
    }
  }

  /**
   * Splash needs no module; build() still refuses to run without a seeded activity.
   */
  private final class SplashActivityBuilder extends SplashActivitySubcomponent.Builder {
    private SplashActivity activity;

    @Override
    public SplashActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(SplashActivity.class.getCanonicalName() + " must be set");
      }
      return new SplashActivityInjector(this);
    }

    @Override
    public void seedInstance(SplashActivity activity) {
      Preconditions.checkNotNull(activity);
      this.activity = activity;
    }
  }

  /**
   * Draws only on component-level values, so its constructor has nothing to set up.
   */
  private final class SplashActivityInjector implements SplashActivitySubcomponent {
    private SplashActivity injectSplash(SplashActivity instance) {
      // The repository is the shared instance; the settings come from a fresh
      // createSettingsPreferences call.
      com.valtavo.lib.feature.splash.SplashActivityInjector.injectRepository(instance, repositoryProvider.get());
      com.valtavo.lib.feature.splash.SplashActivityInjector.injectSettings(instance, createSettingsPreferences());
      return instance;
    }

    @Override
    public void inject(SplashActivity activity) {
      injectSplash(activity);
    }

    private SplashActivityInjector(SplashActivityBuilder builder) {

    }
  }

  private final class BannerActivityBuilder extends BannerActivitySubcomponent.Builder {
    private BannerActivity activity;

    @Override
    public BannerActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(BannerActivity.class.getCanonicalName() + " must be set");
      }
      return new BannerActivityInjector(this);
    }

    @Override
    public void seedInstance(BannerActivity activity) {
      Preconditions.checkNotNull(activity);
      this.activity = activity;
    }
  }

  private final class BannerActivityInjector implements BannerActivitySubcomponent {
    private BannerActivity injectBanner(BannerActivity instance) {
      // The binder passes the shared repository to the banner activity.
      BannerRepositoryBinder.bind(instance, repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(BannerActivity activity) {
      injectBanner(activity);
    }

    private BannerActivityInjector(BannerActivityBuilder builder) {

    }
  }

  /**
   * Builder for OpenVPNService injection, seeded and checked the same way as the activity
   * builders.
   */
  private final class VpnServiceBuilder extends VpnServiceMembersInjector.VpnServiceInjectorBase {
    private OpenVPNService service;

    @Override
    public VpnServiceMembersInjector build() {
      if (service == null) {
        throw new IllegalStateException(OpenVPNService.class.getCanonicalName() + " must be set");
      }
      return new VpnServiceInjector(this);
    }

    @Override
    public void seedInstance(OpenVPNService service) {
      Preconditions.checkNotNull(service);
      this.service = service;
    }
  }

  private final class VpnServiceInjector implements VpnServiceMembersInjector {
    private OpenVPNService injectService(OpenVPNService instance) {
      // The service gets the same shared repository the activities see, and settings from its own
      // createSettingsPreferences call.
      de.blinkt.openvpn.core.OpenVPNService_MembersInjector.injectRepository(instance, repositoryProvider.get());
      de.blinkt.openvpn.core.OpenVPNService_MembersInjector.injectSettings(instance, createSettingsPreferences());
      return instance;
    }

    @Override
    public void inject(OpenVPNService service) {
      injectService(service);
    }

    private VpnServiceInjector(VpnServiceBuilder builder) {

    }
  }

  /**
   * Collects what build() needs; only the Application must be supplied, since both modules fall
   * back to fresh default instances.
   */
  private static final class AppComponentBuilder implements AppComponent.Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Application application;

    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // A missing application fails here with IllegalStateException, before any provider is wired.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public AppComponent.Builder application(Application application) {
      // Delegates to setApplication so both methods apply the same null check and return this
      // builder for chaining.
      setApplication(application);
      return this;
    }

    public AppComponentBuilder setApplication(Application application) {
      // A null application throws NullPointerException at once instead of surfacing later in
      // build().
      Preconditions.checkNotNull(application);
      this.application = (Application) application;
      return this;
    }
  }
}
