/*
 * Resolves a Context by taking the activity from its provider and passing it to
 * NavigationModule.provideContext; a null result fails with a NullPointerException. The instance
 * get, the static provideContext and provideContextInstance form one chain, so callers can start
 * with the factory, with a provider, or with the activity already in hand.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigationModule_ProvideContextFactory implements Factory<Context> {
  private final NavigationModule module;

  private final Provider<NavigationActivity> activityProvider;

  public NavigationModule_ProvideContextFactory(NavigationModule module,
      Provider<NavigationActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, activityProvider);
  }

  public static NavigationModule_ProvideContextFactory create(NavigationModule module,
      Provider<NavigationActivity> activityProvider) {
    return new NavigationModule_ProvideContextFactory(module, activityProvider);
  }

  public static Context provideContext(NavigationModule module,
      Provider<NavigationActivity> activityProvider) {
    // The provider is queried on every call, so each get sees whatever activity the provider
    // currently returns.
    return provideContextInstance(module, activityProvider.get());
  }

  public static Context provideContextInstance(NavigationModule module,
      NavigationActivity activity) {
    // The module result goes through Preconditions.checkNotNull with a message stating that null may not be returned.
    return Preconditions.checkNotNull(module.provideContext(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
