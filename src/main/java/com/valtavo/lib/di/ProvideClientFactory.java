package com.valtavo.lib.di;

import android.content.Context;

import m.x;

public final class ProvideClientFactory implements h.b.b<x> {
  private final NetworkModule module;
  private final j.a.a<Context> contextAppProvider;

  public ProvideClientFactory(
      NetworkModule module, j.a.a<Context> contextAppProvider) {
    this.module = module;
    this.contextAppProvider = contextAppProvider;
  }

  public static ProvideClientFactory create(
      NetworkModule module, j.a.a<Context> contextAppProvider) {
    return new ProvideClientFactory(module, contextAppProvider);
  }

  /** Proxies {@link NetworkModule#provideHttpClient(Context)}. */
  public static x provide(
      NetworkModule instance, j.a.a<Context> contextAppProvider) {
    return proxyProvideClient(instance, contextAppProvider.get());
  }

  public static x proxyProvideClient(NetworkModule instance, Context contextApp) {
    return h.b.d_2.b(instance.provideHttpClient(contextApp),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public x get() {
    return provide(module, contextAppProvider);
  }
}
