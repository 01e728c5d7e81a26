/*
 * Dagger factory for the servers presenter. Each get reads a repository from its provider and asks
 * the module for a fresh presenter. checkedProvide fails with the stated message if the module
 * returns null. The static create and provideInstance methods let callers build or use it without
 * holding an instance.
 */
package com.valtavo.lib.serverlist;

import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServersModule_ProvidePresenterFactory implements Factory<ServersPresenter> {
  private final ServersModule module;

  private final Provider<Repository> repositoryProvider;

  public ServersModule_ProvidePresenterFactory(ServersModule module,
      Provider<Repository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServersPresenter get() {
    return provideInstance(module, repositoryProvider);
  }

  public static ServersPresenter provideInstance(ServersModule module,
      Provider<Repository> repositoryProvider) {
    return checkedProvide(module, repositoryProvider.get());
  }

  public static ServersModule_ProvidePresenterFactory create(ServersModule module,
      Provider<Repository> repositoryProvider) {
    return new ServersModule_ProvidePresenterFactory(module, repositoryProvider);
  }

  public static ServersPresenter checkedProvide(ServersModule module, Repository repository) {
    return Preconditions.checkNotNull(module.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
