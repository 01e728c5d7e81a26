package com.valtavo.lib.di;

import m.x;

public final class ProvideServiceFactory implements h.b.b<p.n_2> {
  private final NetworkModule module;
  private final j.a.a<x> clientProvider;
  private final j.a.a<String> stringProvider;
  private final j.a.a<g.b.d.f_2> configProvider;

  public ProvideServiceFactory(
      NetworkModule module,
      j.a.a<x> clientProvider,
      j.a.a<String> stringProvider,
      j.a.a<g.b.d.f_2> configProvider
  ) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.stringProvider = stringProvider;
    this.configProvider = configProvider;
  }

  public static ProvideServiceFactory create(
      NetworkModule module,
      j.a.a<x> clientProvider,
      j.a.a<String> stringProvider,
      j.a.a<g.b.d.f_2> configProvider
  ) {
    return new ProvideServiceFactory(module, clientProvider, stringProvider,  configProvider);
  }

  /** Proxies {@link NetworkModule#provideRetrofit(x, String, g.b.d.f_2)}. */
  public static p.n_2 provide(
      NetworkModule instance,
      j.a.a<x> clientProvider,
      j.a.a<String> stringProvider,
      j.a.a<g.b.d.f_2> configProvider
  ) {
    return proxyProvideService(instance, clientProvider.get(), stringProvider.get(),  configProvider.get());
  }

  public static p.n_2 proxyProvideService(
          NetworkModule instance, x client,  String string, g.b.d.f_2 config) {
    return h.b.d_2.b(instance.provideRetrofit(client, string,  config),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public p.n_2 get() {
    return provide(module, clientProvider, stringProvider, configProvider);
  }
}
