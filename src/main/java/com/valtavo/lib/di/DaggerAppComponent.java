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
import com.valtavo.lib.feature.naviagation.HelpFragmentInjector;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationActivityMembersInjector;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvideContextFactory;
import com.valtavo.lib.feature.naviagation.NavigationModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.naviagation.NavigationPresenter;
import com.valtavo.lib.feature.naviagation.SettingsFragmentInjector;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.feature.splash.SplashActivityMembersInjector;
import com.valtavo.lib.apps.AppsFragment;
import com.valtavo.lib.apps.AppsFragmentInjector;
import com.valtavo.lib.apps.AppsModule;
import com.valtavo.lib.apps.AppsPresenter;
import com.valtavo.lib.apps.AppsPresenterFactory;
import com.valtavo.lib.dashboard.DashboardFragment;
import com.valtavo.lib.dashboard.DashboardModule;
import com.valtavo.lib.dashboard.DashboardModule_ProvidePresenterFactory;
import com.valtavo.lib.dashboard.DashboardPresenterInjector;
import com.valtavo.lib.dashboard.MainView;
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
import com.valtavo.lib.fragments.settings.DaggerDialogFragment_MembersInjector;
import com.valtavo.lib.settings.PresenterModule;
import com.valtavo.lib.settings.PresenterProviderFactory;
import com.valtavo.lib.settings.SettingsFragment;
import com.valtavo.lib.settings.SettingsPresenter;
import com.valtavo.lib.support.ServerPinger;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.Map;

public final class DaggerAppComponent implements AppComponent {
  private j.a.a<NavigationActivitySubcomponent.Builder> navigationActivityBuilderProvider;

  private j.a.a<SplashActivitySubcomponent.Builder> splashActivityBuilderProvider;

  private j.a.a<BannerActivitySubcomponent.Builder> bannerActivityBuilderProvider;

  private j.a.a<VpnServiceMembersInjector.VpnServiceInjectorBase> vpnServiceBuilderProvider;

  private j.a.a<Application> applicationProvider;

  private j.a.a<Context> contextProvider;

  private ProvideClientFactory clientFactory;

  private j.a.a<String> stringProvider;

  private j.a.a<g.b.d.f_2> gsonProvider;

  private j.a.a<p.n_2> retrofitProvider;

  private j.a.a<ApiService> apiServiceProvider;

  private j.a.a<VpnDB> vpnDbProvider;

  private j.a.a<VpnDao> vpnDaoProvider;

  private j.a.a<ServerPreferences> serverPreferencesProvider;

  private j.a.a<Repository> repositoryProvider;

  private ProvideVpnConnectorFactory vpnConnectorFactory;

  private j.a.a<ServerPinger> serverPingerProvider;

  private AppModule appModule;

  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  private h.a.c<Activity> activityInjector() {
    return h.a.d_2.a(activityInjectorMap());
  }

  private h.a.c<Service> serviceInjector() {
    return h.a.d_2.a(serviceInjectorMap());
  }

  private Map<Class<? extends Activity>, j.a.a<h.a.b.b_2<? extends Activity>>>
  activityInjectorMap() {
    return g.b.c.b.t.m(NavigationActivity.class, (j.a.a) navigationActivityBuilderProvider, SplashActivity.class, (j.a.a) splashActivityBuilderProvider, BannerActivity.class, (j.a.a) bannerActivityBuilderProvider);
  }

  private Map<Class<? extends Service>, j.a.a<h.a.b.b_2<? extends Service>>> serviceInjectorMap() {
    return g.b.c.b.t.l(OpenVPNService.class, (j.a.a) vpnServiceBuilderProvider);
  }

  private SettingsPreferences createVpnHelper() {
    return ProvideVpnConnectorFactory.proxyProvideVpnConnector(appModule, contextProvider.get(), gsonProvider.get());
  }

  private void initialize(final AppComponentBuilder builder) {
      this.navigationActivityBuilderProvider = new j.a.a<NavigationActivitySubcomponent.Builder>() {

        @Override
        public NavigationActivitySubcomponent.Builder get() {
          return new NavigationActivityBuilder();
        }

      };
      this.splashActivityBuilderProvider = new j.a.a<SplashActivitySubcomponent.Builder>() {

        @Override
        public SplashActivitySubcomponent.Builder get() {
          return new SplashActivityBuilder();
        }

      };
      this.bannerActivityBuilderProvider = new j.a.a<BannerActivitySubcomponent.Builder>() {

        @Override
        public BannerActivitySubcomponent.Builder get() {
          return new BannerActivityBuilder();
        }

      };
      this.vpnServiceBuilderProvider = new j.a.a<VpnServiceMembersInjector.VpnServiceInjectorBase>() {

        @Override
        public VpnServiceMembersInjector.VpnServiceInjectorBase get() {
          return new VpnServiceBuilder();
        }

      };
      this.applicationProvider = h.b.c.a(builder.application);
      this.contextProvider = h.b.a.a(ProvideContextFactory.create(builder.appModule, applicationProvider));
      this.clientFactory = ProvideClientFactory.create(builder.networkModule, contextProvider);
      this.stringProvider = h.b.a.a(ProvideStringFactory.create(builder.networkModule));
      this.gsonProvider = h.b.a.a(ProvideGsonFactory.create(builder.appModule));
      this.retrofitProvider = h.b.a.a(ProvideServiceFactory.create(builder.networkModule, clientFactory, stringProvider, gsonProvider));
      this.apiServiceProvider = h.b.a.a(ApiServiceFactory.create(builder.networkModule, retrofitProvider));
      this.vpnDbProvider = h.b.a.a(ProvideVpnDbFactory.create(builder.appModule, contextProvider));
      this.vpnDaoProvider = h.b.a.a(ProvideVpnDaoFactory.create(builder.appModule, vpnDbProvider));
      this.serverPreferencesProvider = h.b.a.a(ProvideVpnManagerFactory.create(builder.appModule, contextProvider));
      this.repositoryProvider = h.b.a.a(ProvideRepositoryFactory.create(builder.appModule, contextProvider, apiServiceProvider, vpnDaoProvider, serverPreferencesProvider, clientFactory));
      this.vpnConnectorFactory = ProvideVpnConnectorFactory.create(builder.appModule, contextProvider, gsonProvider);
      this.serverPingerProvider = h.b.a.a(ProvideAppPrefsFactory.create(builder.appModule));
      this.appModule = builder.appModule;
  }

  private VpnApplication injectApp(VpnApplication instance) {
    InjectorSetter.setActivityInjector(instance, activityInjector());
    InjectorSetter.setServiceInjector(instance, serviceInjector());
    return instance;
  }

  @Override
  public void inject(VpnApplication app) {
    injectApp(app);
  }

  private DaggerAppComponent(AppComponentBuilder builder) {

    initialize(builder);
  }

  private final class NavigationActivityBuilder extends NavigationActivitySubcomponent.Builder {
    private com.valtavo.lib.feature.naviagation.NavigationModule module;

    private NavigationActivity activity;

    @Override
    public NavigationActivitySubcomponent build() {
      if (module == null) {
        this.module = new com.valtavo.lib.feature.naviagation.NavigationModule();
      }
      if (activity == null) {
        throw new IllegalStateException(NavigationActivity.class.getCanonicalName() + " must be set");
      }
      return new NavigationActivityInjector(this);
    }

    @Override
    public void setActivity(NavigationActivity activity) {
      h.b.d_2.a(activity);
      this.activity = (NavigationActivity) activity;
    }
  }

  private final class NavigationActivityInjector implements NavigationActivitySubcomponent {
    private j.a.a<com.valtavo.lib.feature.naviagation.PremiumFragmentInjector.PremiumFragmentInjectorBuilder> premiumBuilderProvider;

    private j.a.a<HelpFragmentInjector.HelpFragmentInjectorBuilder> helpBuilderProvider;

    private j.a.a<com.valtavo.lib.feature.naviagation.DialogFragmentInjector.DialogFragmentInjectorBuilder> dialogBuilderProvider;

    private j.a.a<com.valtavo.lib.feature.naviagation.MainFragmentInjector.MainFragmentInjectorBuilder> mainBuilderProvider;

    private j.a.a<com.valtavo.lib.feature.naviagation.AccountFragmentInjector.AccountFragmentInjectorBuilder> accountBuilderProvider;

    private j.a.a<SettingsFragmentInjector.SettingsFragmentInjectorBuilder> settingsBuilderProvider;

    private j.a.a<NavigationPresenter> presenterProvider;

    private j.a.a<NavigationActivity> activityProvider;

    private j.a.a<Context> contextProvider;

    private h.a.c<Fragment> fragmentInjector() {
      return h.a.d_2.a(fragmentInjectorMap());
    }

    private Map<Class<? extends Fragment>, j.a.a<h.a.b.b_2<? extends Fragment>>> fragmentInjectorMap() {
      g.b.c.b.t.a builder = g.b.c.b.t.b(6);
      builder.c(ServersFragment.class, premiumBuilderProvider);
      builder.c(RemoveAdFragment.class, helpBuilderProvider);
      builder.c(SettingsFragment.class, dialogBuilderProvider);
      builder.c(DashboardFragment.class, mainBuilderProvider);
      builder.c(AppsFragment.class, accountBuilderProvider);
      builder.c(FaqFragment.class, settingsBuilderProvider);
      return builder.a();
    }

    private void initialize(final NavigationActivityBuilder builder) {
      this.premiumBuilderProvider = new j.a.a<com.valtavo.lib.feature.naviagation.PremiumFragmentInjector.PremiumFragmentInjectorBuilder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.PremiumFragmentInjector.PremiumFragmentInjectorBuilder get() {
          return new ServersFragmentBuilder();
        }

      };
      this.helpBuilderProvider = new j.a.a<HelpFragmentInjector.HelpFragmentInjectorBuilder>() {

        @Override
        public HelpFragmentInjector.HelpFragmentInjectorBuilder get() {
          return new RemoveAdFragmentBuilder();
        }

      };
      this.dialogBuilderProvider = new j.a.a<com.valtavo.lib.feature.naviagation.DialogFragmentInjector.DialogFragmentInjectorBuilder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.DialogFragmentInjector.DialogFragmentInjectorBuilder get() {
          return new SettingsFragmentBuilder();
        }

      };
      this.mainBuilderProvider = new j.a.a<com.valtavo.lib.feature.naviagation.MainFragmentInjector.MainFragmentInjectorBuilder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.MainFragmentInjector.MainFragmentInjectorBuilder get() {
          return new DashboardFragmentBuilder();
        }

      };
      this.accountBuilderProvider = new j.a.a<com.valtavo.lib.feature.naviagation.AccountFragmentInjector.AccountFragmentInjectorBuilder>() {

        @Override
        public com.valtavo.lib.feature.naviagation.AccountFragmentInjector.AccountFragmentInjectorBuilder get() {
          return new AppsFragmentBuilder();
        }

      };
      this.settingsBuilderProvider = new j.a.a<SettingsFragmentInjector.SettingsFragmentInjectorBuilder>() {

        @Override
        public SettingsFragmentInjector.SettingsFragmentInjectorBuilder get() {
          return new FaqFragmentBuilder();
        }

      };
      this.presenterProvider = h.b.a.a(NavigationModule_ProvidePresenterFactory.create(builder.module, repositoryProvider, vpnConnectorFactory));
      this.activityProvider = h.b.c.a(builder.activity);
      this.contextProvider = h.b.a.a(NavigationModule_ProvideContextFactory.create(builder.module, activityProvider));
    }

    private NavigationActivity injectNavigationActivity(NavigationActivity instance) {
      NavigationActivityMembersInjector.setFragmentInjector(instance, fragmentInjector());
      NavigationActivityMembersInjector.setPresenter(instance, presenterProvider.get());
      NavigationActivityMembersInjector.setRepository(instance, repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(NavigationActivity arg0) {
      injectNavigationActivity(arg0);
    }

    private final class SettingsFragmentBuilder extends com.valtavo.lib.feature.naviagation.DialogFragmentInjector.DialogFragmentInjectorBuilder {
      private PresenterModule module;

      private SettingsFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.DialogFragmentInjector build() {
        if (module == null) {
          this.module = new PresenterModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
        }
        return new SettingsFragmentInjectorImpl(this);
      }

      @Override
      public void setFragment(SettingsFragment fragment) {
        h.b.d_2.a(fragment);
        this.fragment = (SettingsFragment) fragment;
      }
    }

    private final class SettingsFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.DialogFragmentInjector {
      private j.a.a<SettingsPresenter> settingsPresenterProvider;

      private void initialize(final SettingsFragmentBuilder builder) {
        this.settingsPresenterProvider = h.b.a.a(PresenterProviderFactory.create(builder.module, repositoryProvider, vpnConnectorFactory));
      }

      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        DaggerDialogFragment_MembersInjector.injectPresenter(instance, settingsPresenterProvider.get());
        DaggerDialogFragment_MembersInjector.injectContext(instance, contextProvider.get());
        return instance;
      }

      @Override
      public void inject(SettingsFragment arg0) {
        injectSettingsFragment(arg0);
      }

      private SettingsFragmentInjectorImpl(SettingsFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class RemoveAdFragmentBuilder extends HelpFragmentInjector.HelpFragmentInjectorBuilder {
      private RemoveAdModule module;

      private RemoveAdFragment fragment;

      @Override
      public HelpFragmentInjector build() {
        if (module == null) {
          this.module = new RemoveAdModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(RemoveAdFragment.class.getCanonicalName() + " must be set");
        }
        return new RemoveAdFragmentInjectorImpl(this);
      }

      @Override
      public void setFragment(RemoveAdFragment fragment) {
        h.b.d_2.a(fragment);
        this.fragment = (RemoveAdFragment) fragment;
      }
    }

    private final class RemoveAdFragmentInjectorImpl implements HelpFragmentInjector {
      private j.a.a<RemoveAdPresenter> removeAdPresenterProvider;

      private void initialize(final RemoveAdFragmentBuilder builder) {
        this.removeAdPresenterProvider = h.b.a.a(RemoveAdModule_ProvidePresenterFactory.create(builder.module, repositoryProvider));
      }

      private RemoveAdFragment injectRemoveAdFragment(RemoveAdFragment instance) {
        RemoveAdFragmentInjector.injectPresenter(instance, removeAdPresenterProvider.get());
        RemoveAdFragmentInjector.injectContext(instance, contextProvider.get());
        RemoveAdFragmentInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
      }

      @Override
      public void inject(RemoveAdFragment arg0) {
        injectRemoveAdFragment(arg0);
      }

      private RemoveAdFragmentInjectorImpl(RemoveAdFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class FaqFragmentBuilder extends SettingsFragmentInjector.SettingsFragmentInjectorBuilder {
      private FaqModule module;

      private FaqFragment fragment;

      @Override
      public SettingsFragmentInjector build() {
        if (module == null) {
          this.module = new FaqModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(FaqFragment.class.getCanonicalName() + " must be set");
        }
        return new FaqFragmentInjectorImpl(this);
      }

      @Override
      public void setFragment(FaqFragment fragment) {
        h.b.d_2.a(fragment);
        this.fragment = (FaqFragment) fragment;
      }
    }

    private final class FaqFragmentInjectorImpl implements SettingsFragmentInjector {
      private j.a.a<FaqPresenter> faqPresenterProvider;

      private void initialize(final FaqFragmentBuilder builder) {
        this.faqPresenterProvider = h.b.a.a(FaqPresenterFactory.create(builder.module, repositoryProvider, vpnConnectorFactory));
      }

      private FaqFragment injectFaqFragment(FaqFragment instance) {
        FaqFragmentInjector.setPresenter(instance, faqPresenterProvider.get());
        FaqFragmentInjector.setContext(instance, contextProvider.get());
        return instance;
      }

      @Override
      public void inject(FaqFragment arg0) {
        injectFaqFragment(arg0);
      }

      private FaqFragmentInjectorImpl(FaqFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class ServersFragmentBuilder extends com.valtavo.lib.feature.naviagation.PremiumFragmentInjector.PremiumFragmentInjectorBuilder {
      private ServersModule module;

      private ServersFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.PremiumFragmentInjector build() {
        if (module == null) {
          this.module = new ServersModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(ServersFragment.class.getCanonicalName() + " must be set");
        }
        return new ServersFragmentInjectorImpl(this);
      }

      @Override
      public void setFragment(ServersFragment fragment) {
        h.b.d_2.a(fragment);
        this.fragment = (ServersFragment) fragment;
      }
    }

    private final class ServersFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.PremiumFragmentInjector {
      private j.a.a<ServersPresenter> serversPresenterProvider;

      private void initialize(final ServersFragmentBuilder builder) {
        this.serversPresenterProvider = h.b.a.a(ServersModule_ProvidePresenterFactory.create(builder.module, repositoryProvider));
      }

      private ServersFragment injectServersFragment(ServersFragment instance) {
        ServersFragmentInjector.injectPresenter(instance, serversPresenterProvider.get());
        ServersFragmentInjector.injectContext(instance, contextProvider.get());
        ServersFragmentInjector.injectRepository(instance, repositoryProvider.get());
        return instance;
      }

      @Override
      public void inject(ServersFragment arg0) {
        injectServersFragment(arg0);
      }

      private ServersFragmentInjectorImpl(ServersFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class AppsFragmentBuilder extends com.valtavo.lib.feature.naviagation.AccountFragmentInjector.AccountFragmentInjectorBuilder {
      private AppsModule module;

      private AppsFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.AccountFragmentInjector build() {
        if (module == null) {
          this.module = new AppsModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(AppsFragment.class.getCanonicalName() + " must be set");
        }
        return new AppsFragmentInjectorImpl(this);
      }

      @Override
      public void setFragment(AppsFragment fragment) {
        h.b.d_2.a(fragment);
        this.fragment = (AppsFragment) fragment;
      }
    }

    private final class AppsFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.AccountFragmentInjector {
      private j.a.a<AppsPresenter> appsPresenterProvider;

      private void initialize(final AppsFragmentBuilder builder) {
        this.appsPresenterProvider = h.b.a.a(AppsPresenterFactory.create(builder.module, repositoryProvider));
      }

      private AppsFragment injectAppsFragment(AppsFragment instance) {
        AppsFragmentInjector.setPresenter(instance, appsPresenterProvider.get());
        AppsFragmentInjector.setContext(instance, contextProvider.get());
        AppsFragmentInjector.setRepository(instance, repositoryProvider.get());
        return instance;
      }

      @Override
      public void inject(AppsFragment arg0) {
        injectAppsFragment(arg0);
      }

      private AppsFragmentInjectorImpl(AppsFragmentBuilder builder) {

        initialize(builder);
      }
    }

    private final class DashboardFragmentBuilder extends com.valtavo.lib.feature.naviagation.MainFragmentInjector.MainFragmentInjectorBuilder {
      private DashboardModule module;

      private DashboardFragment fragment;

      @Override
      public com.valtavo.lib.feature.naviagation.MainFragmentInjector build() {
        if (module == null) {
          this.module = new DashboardModule();
        }
        if (fragment == null) {
          throw new IllegalStateException(DashboardFragment.class.getCanonicalName() + " must be set");
        }
        return new DashboardFragmentInjectorImpl(this);
      }

      @Override
      public void setFragment(DashboardFragment fragment) {
        h.b.d_2.a(fragment);
        this.fragment = (DashboardFragment) fragment;
      }
    }

    private final class DashboardFragmentInjectorImpl implements com.valtavo.lib.feature.naviagation.MainFragmentInjector {
      private j.a.a<MainView> mainViewProvider;

      private void initialize(final DashboardFragmentBuilder builder) {
        this.mainViewProvider = h.b.a.a(DashboardModule_ProvidePresenterFactory.create(builder.module, repositoryProvider, serverPingerProvider, vpnConnectorFactory, serverPreferencesProvider));
      }

      private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
        DashboardPresenterInjector.injectPresenter(instance, mainViewProvider.get());
        DashboardPresenterInjector.injectRepository(instance, repositoryProvider.get());
        DashboardPresenterInjector.injectContext(instance, contextProvider.get());
        DashboardPresenterInjector.injectPreferences(instance, createVpnHelper());
        return instance;
      }

      @Override
      public void inject(DashboardFragment arg0) {
        injectDashboardFragment(arg0);
      }

      private DashboardFragmentInjectorImpl(DashboardFragmentBuilder builder) {

        initialize(builder);
      }
    }
  }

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
    public void setActivity(SplashActivity activity) {
      h.b.d_2.a(activity);
      this.activity = (SplashActivity) activity;
    }
  }

  private final class SplashActivityInjector implements SplashActivitySubcomponent {
    private SplashActivity injectSplash(SplashActivity instance) {
      SplashActivityMembersInjector.setRepository(instance, repositoryProvider.get());
      SplashActivityMembersInjector.setSettings(instance, createVpnHelper());
      return instance;
    }

    @Override
    public void inject(SplashActivity arg0) {
      injectSplash(arg0);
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
    public void setActivity(BannerActivity activity) {
      h.b.d_2.a(activity);
      this.activity = (BannerActivity) activity;
    }
  }

  private final class BannerActivityInjector implements BannerActivitySubcomponent {
    private BannerActivity injectBanner(BannerActivity instance) {
      BannerRepositoryBinder.injectRepository(instance, repositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(BannerActivity arg0) {
      injectBanner(arg0);
    }

    private BannerActivityInjector(BannerActivityBuilder builder) {

    }
  }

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
    public void setService(OpenVPNService service) {
      h.b.d_2.a(service);
      this.service = (OpenVPNService) service;
    }
  }

  private final class VpnServiceInjector implements VpnServiceMembersInjector {
    private OpenVPNService injectService(OpenVPNService instance) {
      de.blinkt.openvpn.core.o_2.a(instance, repositoryProvider.get());
      de.blinkt.openvpn.core.o_2.b(instance, createVpnHelper());
      return instance;
    }

    @Override
    public void inject(OpenVPNService arg0) {
      injectService(arg0);
    }

    private VpnServiceInjector(VpnServiceBuilder builder) {

    }
  }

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
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public AppComponent.Builder application(Application application) {
      setApplication(application);
      return this;
    }

    public AppComponentBuilder setApplication(Application application) {
      h.b.d_2.a(application);
      this.application = (Application) application;
      return this;
    }
  }
}
