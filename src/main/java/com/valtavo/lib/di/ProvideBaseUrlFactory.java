/*
 * Supplies the base URL string to the injection graph from NetworkModule.baseUrl(). Both get() and
 * the static provide path end in proxyProvideBaseUrl, which turns a null URL into a
 * NullPointerException carrying Dagger's message.
 */
package com.valtavo.lib.di;

public final class ProvideBaseUrlFactory implements dagger.internal.Factory<String> {
  private final NetworkModule module;

  public ProvideBaseUrlFactory(NetworkModule module) {
    this.module = module;
  }

  public static ProvideBaseUrlFactory create(NetworkModule module) {
    return new ProvideBaseUrlFactory(module);
  }

  /** Proxies {@link NetworkModule#baseUrl()}. */
  public static String provide(NetworkModule instance) {
    return proxyProvideBaseUrl(instance);
  }

  public static String proxyProvideBaseUrl(NetworkModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.baseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provide(module);
  }
}
