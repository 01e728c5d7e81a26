/*
 * Dagger factory that builds a DashboardPresenter. get asks each provider for a value on every
 * call and hands the values to DashboardModule.createPresenter through providePresenter, which
 * rejects a null result. create only wraps the module and providers. The static helpers let
 * callers build a presenter without holding a factory instance.
 */
package com.valtavo.lib.dashboard;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.ServerPinger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DashboardModule_ProvidePresenterFactory implements Factory<DashboardPresenter> {
  /**
   * Module whose createPresenter does the construction; the four providers below supply its
   * arguments.
   */
  private final DashboardModule module;

  private final Provider<Repository> repositoryProvider;

  private final Provider<ServerPinger> pingServiceProvider;

  private final Provider<SettingsPreferences> preferencesProvider;

  private final Provider<ServerPreferences> serverPreferencesProvider;

  public DashboardModule_ProvidePresenterFactory(DashboardModule module,
                                                 Provider<Repository> repositoryProvider,
                                                 Provider<ServerPinger> pingServiceProvider,
                                                 Provider<SettingsPreferences> preferencesProvider,
                                                 Provider<ServerPreferences> serverPreferencesProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.pingServiceProvider = pingServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.serverPreferencesProvider = serverPreferencesProvider;
  }

  @Override
  public DashboardPresenter get() {
    // Every provider is asked again on each call, and createPresenter always constructs a new
    // object, so each get returns a new presenter.
    return createFromProviders(module, repositoryProvider, pingServiceProvider, preferencesProvider, serverPreferencesProvider);
  }

  public static DashboardModule_ProvidePresenterFactory create(
                                       DashboardModule module,
      Provider<Repository> repositoryProvider,
      Provider<ServerPinger> pingServiceProvider,
      Provider<SettingsPreferences> preferencesProvider,
      Provider<ServerPreferences> serverPreferencesProvider) {
    // Stores the arguments only; no provider is called until get runs.
    return new DashboardModule_ProvidePresenterFactory(
        module, repositoryProvider, pingServiceProvider, preferencesProvider, serverPreferencesProvider);
  }

  /** Proxies {@link DashboardModule#createPresenter}. */
  public static DashboardPresenter providePresenter(
          DashboardModule instance,
      Repository repository,
      ServerPinger pingService,
      SettingsPreferences preferences,
      ServerPreferences serverPreferences) {
    // Calls the module method directly, with values already taken from the providers.
    DashboardPresenter presenter = instance.createPresenter(repository, pingService
            , preferences, serverPreferences);
    // Dagger's checkNotNull throws a NullPointerException with this message if the module returned
    // null.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static DashboardPresenter createFromProviders(
      DashboardModule module,
      Provider<Repository> repositoryProvider,
      Provider<ServerPinger> pingServiceProvider,
      Provider<SettingsPreferences> preferencesProvider,
      Provider<ServerPreferences> serverPreferencesProvider) {
    // Providers are called in parameter order: repository, ping service, settings preferences,
    // then server preferences.
    return providePresenter(module, repositoryProvider.get(), pingServiceProvider.get(), preferencesProvider
            .get(),
            serverPreferencesProvider.get());
  }
}
