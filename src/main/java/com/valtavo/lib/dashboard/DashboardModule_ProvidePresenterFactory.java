package com.valtavo.lib.dashboard;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.ServerPinger;

import h.b.b;
import h.b.d_2;

import j.a.a;

/**
 * Builds the presenter from four providers. Each get() resolves them again and returns a new
 * presenter, so a caller that needs one shared instance must keep it.
 */
public final class DashboardModule_ProvidePresenterFactory implements b<MainView> {
  private final DashboardModule module;

  private final a<Repository> repositoryProvider;

  private final a<ServerPinger> pingServiceProvider;

  private final a<SettingsPreferences> preferencesProvider;

  private final a<ServerPreferences> sessionManagerProvider;

  /**
   * Only stores the providers. None of them is called here.
   */
  public DashboardModule_ProvidePresenterFactory(DashboardModule module,
                                                 a<Repository> repositoryProvider,
                                                 a<ServerPinger> pingServiceProvider,
                                                 a<SettingsPreferences> preferencesProvider,
                                                 a<ServerPreferences> sessionManagerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.pingServiceProvider = pingServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public MainView get() {
    return createFromProviders(module, repositoryProvider, pingServiceProvider, preferencesProvider, sessionManagerProvider);
  }

  /**
   * Resolves nothing until get() is called.
   */
  public static DashboardModule_ProvidePresenterFactory create(
                                       DashboardModule module,
      a<Repository> repositoryProvider,
      a<ServerPinger> pingServiceProvider,
      a<SettingsPreferences> preferencesProvider,
      a<ServerPreferences> sessionManagerProvider) {
    return new DashboardModule_ProvidePresenterFactory(
        module, repositoryProvider, pingServiceProvider, preferencesProvider, sessionManagerProvider);
  }

  /** Proxies {@link DashboardModule#createPresenter}. */
  public static MainView providePresenter(
          DashboardModule instance,
      Repository repository,
      ServerPinger pingService,
      SettingsPreferences preferences,
      ServerPreferences sessionManager) {
    MainView presenter = instance.createPresenter(repository, pingService
            , preferences, sessionManager);
    d_2.b(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static MainView createFromProviders(
      DashboardModule module,
      a<Repository> repositoryProvider,
      a<ServerPinger> pingServiceProvider,
      a<SettingsPreferences> preferencesProvider,
      a<ServerPreferences> sessionManagerProvider) {
    // Dependencies are fetched in this order: repository, pinger, settings, server preferences.
    return providePresenter(module, repositoryProvider.get(), pingServiceProvider.get(), preferencesProvider
            .get(),
            sessionManagerProvider.get());
  }
}
