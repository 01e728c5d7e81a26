/*
 * Supplies AppsPresenter instances to Dagger: get() pulls a Repository from the provider and hands
 * it to AppsModule.createPresenter, so each call yields a new AppsPresenterImpl.
 */
package com.valtavo.lib.apps;

import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsPresenterFactory implements Factory<AppsPresenter> {
  private final AppsModule module;

  private final Provider<Repository> repositoryProvider;

  public AppsPresenterFactory(AppsModule module, Provider<Repository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static AppsPresenterFactory create(AppsModule module,
      Provider<Repository> repositoryProvider) {
    return new AppsPresenterFactory(module, repositoryProvider);
  }

  public static AppsPresenter provideInstance(AppsModule module,
      Provider<Repository> repositoryProvider) {
    // The repository is resolved at each call, not once in the constructor.
    return proxyProvidePresenter(module, repositoryProvider.get());
  }

  public static AppsPresenter proxyProvidePresenter(AppsModule instance,
      Repository repository) {
    // If the module returns null, checkNotNull throws with this message, so callers never receive
    // a null presenter.
    return Preconditions.checkNotNull(instance.createPresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppsPresenter get() {
    return provideInstance(module, repositoryProvider);
  }
}
