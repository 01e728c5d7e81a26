/*
 * Builds a NavigationPresenter by pulling a Repository and a SettingsPreferences from their
 * providers and passing them to NavigationModule.providePresenter. Each get resolves both
 * providers again and returns whatever the module returns, which is a new NavigationPresenterImpl
 * per call; a null result fails with a NullPointerException. The static create, providePresenter
 * and providePresenterInstance let callers start with the factory, with providers, or with
 * resolved values.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.SettingsPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigationModule_ProvidePresenterFactory implements Factory<NavigationPresenter> {
  private final NavigationModule module;

  private final Provider<Repository> repositoryProvider;

  private final Provider<SettingsPreferences> prefsProvider;

  public NavigationModule_ProvidePresenterFactory(NavigationModule module,
      Provider<Repository> repositoryProvider, Provider<SettingsPreferences> prefsProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public NavigationPresenter get() {
    return providePresenter(module, repositoryProvider, prefsProvider);
  }

  public static NavigationModule_ProvidePresenterFactory create(NavigationModule module,
      Provider<Repository> repositoryProvider, Provider<SettingsPreferences> prefsProvider) {
    return new NavigationModule_ProvidePresenterFactory(module, repositoryProvider, prefsProvider);
  }

  public static NavigationPresenter providePresenter(NavigationModule module,
      Provider<Repository> repositoryProvider, Provider<SettingsPreferences> prefsProvider) {
    // The repository is resolved before the preferences, in argument order.
    return providePresenterInstance(module, repositoryProvider.get(), prefsProvider.get());
  }

  public static NavigationPresenter providePresenterInstance(NavigationModule module,
      Repository repository, SettingsPreferences prefs) {
    // The module result goes through Preconditions.checkNotNull with the same non-null message as the context factory.
    return Preconditions.checkNotNull(module.providePresenter(repository, prefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
