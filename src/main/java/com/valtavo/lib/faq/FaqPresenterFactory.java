/*
 * Supplies FaqPresenter instances to Dagger: each get() resolves a Repository and a
 * SettingsPreferences from their providers and passes both to FaqModule.createPresenter, producing
 * a new FaqPresenterImpl per call.
 */
package com.valtavo.lib.faq;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FaqPresenterFactory implements Factory<FaqPresenter> {
  private final FaqModule module;

  private final Provider<Repository> repositoryProvider;

  private final Provider<SettingsPreferences> settingsProvider;

  /**
   * The constructor only stores references; nothing is resolved until get() runs.
   */
  public FaqPresenterFactory(
      FaqModule module,
      Provider<Repository> repositoryProvider,
      Provider<SettingsPreferences> settingsProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static FaqPresenterFactory create(
      FaqModule module,
      Provider<Repository> repositoryProvider,
      Provider<SettingsPreferences> settingsProvider) {
    return new FaqPresenterFactory(module, repositoryProvider, settingsProvider);
  }

  public static FaqPresenter provideInstance(
      FaqModule module,
      Provider<Repository> repositoryProvider,
      Provider<SettingsPreferences> settingsProvider) {
    // Both providers are queried on every call, the repository first and then the settings.
    return proxyProvidePresenter(module, repositoryProvider.get(), settingsProvider.get());
  }

  public static FaqPresenter proxyProvidePresenter(FaqModule instance, Repository repository,
      SettingsPreferences settings) {
    // A null result from the module fails here with this message instead of reaching the fragment.
    return Preconditions.checkNotNull(instance.createPresenter(repository, settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FaqPresenter get() {
    return provideInstance(module, repositoryProvider, settingsProvider);
  }
}
