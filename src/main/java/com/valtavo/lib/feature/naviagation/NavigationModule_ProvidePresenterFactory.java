package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.SettingsPreferences;

import h.b.b;
import h.b.d_2;

import j.a.a;

/**
 * Builds presenters through NavigationModule from a repository provider and a preferences
 * provider.
 */
public final class NavigationModule_ProvidePresenterFactory implements b<NavigationPresenter> {
  private final NavigationModule module;

  private final a<Repository> repositoryProvider;

  private final a<SettingsPreferences> prefsProvider;

  public NavigationModule_ProvidePresenterFactory(NavigationModule module,
      a<Repository> repositoryProvider, a<SettingsPreferences> prefsProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public NavigationPresenter get() {
    // Both providers are read on every get(), and the module creates a new presenter each time.
    return providePresenter(module, repositoryProvider, prefsProvider);
  }

  public static NavigationModule_ProvidePresenterFactory create(NavigationModule module,
      a<Repository> repositoryProvider, a<SettingsPreferences> prefsProvider) {
    return new NavigationModule_ProvidePresenterFactory(module, repositoryProvider, prefsProvider);
  }

  public static NavigationPresenter providePresenter(NavigationModule module,
      a<Repository> repositoryProvider, a<SettingsPreferences> prefsProvider) {
    return providePresenterInstance(module, repositoryProvider.get(), prefsProvider.get());
  }

  public static NavigationPresenter providePresenterInstance(NavigationModule module,
      Repository repository, SettingsPreferences prefs) {
    // The module result goes through d_2.b with the same non-null message as the context factory.
    return d_2.b(module.providePresenter(repository, prefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
