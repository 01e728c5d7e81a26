package com.valtavo.lib.feature.naviagation;

import android.content.Context;

import h.b.b;
import h.b.d_2;

import j.a.a;

/**
 * No caching: every get() reads the activity provider again and passes the result through
 * module.provideContext.
 */
public final class NavigationModule_ProvideContextFactory implements b<Context> {
  private final NavigationModule module;

  private final a<NavigationActivity> activityProvider;

  public NavigationModule_ProvideContextFactory(NavigationModule module,
      a<NavigationActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, activityProvider);
  }

  public static NavigationModule_ProvideContextFactory create(NavigationModule module,
      a<NavigationActivity> activityProvider) {
    return new NavigationModule_ProvideContextFactory(module, activityProvider);
  }

  public static Context provideContext(NavigationModule module,
      a<NavigationActivity> activityProvider) {
    return provideContextInstance(module, activityProvider.get());
  }

  public static Context provideContextInstance(NavigationModule module,
      NavigationActivity activity) {
    // The module result goes through d_2.b with a message stating that null may not be returned.
    return d_2.b(module.provideContext(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
