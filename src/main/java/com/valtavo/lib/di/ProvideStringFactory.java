package com.valtavo.lib.di;

public final class ProvideStringFactory implements dagger.internal.Factory<String> {
  private final NetworkModule module;

  public ProvideStringFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideStringFactory create(NetworkModule module) {
    return new ProvideStringFactory(module);
  }

  /** Proxies {@link NetworkModule#baseUrl()}. */
  public static String provide(NetworkModule instance) {
    return proxyProvideString(instance);
  }

  public static String proxyProvideString(NetworkModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.baseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provide(module);
  }
}
