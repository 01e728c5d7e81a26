package com.valtavo.lib.dashboard;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.ServerPinger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the presenter from four providers. Each get() resolves them again and returns a new
 * presenter, so a caller that needs one shared instance must keep it.
 */
public final class DashboardModule_ProvidePresenterFactory implements Factory<MainView> {
  private final DashboardModule module;

  private final Provider<Repository> repositoryProvider;

  private final Provider<ServerPinger> pingServiceProvider;

  private final Provider<SettingsPreferences> preferencesProvider;

  private final Provider<ServerPreferences> sessionManagerProvider;

  /**
   * Only stores the providers. None of them is called here.
   */
  public DashboardModule_ProvidePresenterFactory(DashboardModule module,
                                                 Provider<Repository> repositoryProvider,
                                                 Provider<ServerPinger> pingServiceProvider,
                                                 Provider<SettingsPreferences> preferencesProvider,
                                                 Provider<ServerPreferences> sessionManagerProvider) {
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
      Provider<Repository> repositoryProvider,
      Provider<ServerPinger> pingServiceProvider,
      Provider<SettingsPreferences> preferencesProvider,
      Provider<ServerPreferences> sessionManagerProvider) {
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
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static MainView createFromProviders(
      DashboardModule module,
      Provider<Repository> repositoryProvider,
      Provider<ServerPinger> pingServiceProvider,
      Provider<SettingsPreferences> preferencesProvider,
      Provider<ServerPreferences> sessionManagerProvider) {
    // Dependencies are fetched in this order: repository, pinger, settings, server preferences.
    return providePresenter(module, repositoryProvider.get(), pingServiceProvider.get(), preferencesProvider
            .get(),
            sessionManagerProvider.get());
  }
}
