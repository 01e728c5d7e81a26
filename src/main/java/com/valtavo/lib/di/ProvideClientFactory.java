/*
 * Dagger factory that builds an OkHttpClient by passing the Context from its provider to
 * NetworkModule.provideHttpClient. Each get resolves the Context again and calls the module method
 * again. A null result is rejected by checkNotNull, which throws NullPointerException with the
 * given message.
 */
package com.valtavo.lib.di;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class ProvideClientFactory implements dagger.internal.Factory<OkHttpClient> {
  private final NetworkModule module;
  private final javax.inject.Provider<Context> contextAppProvider;

  public ProvideClientFactory(
      NetworkModule module, javax.inject.Provider<Context> contextAppProvider) {
    this.module = module;
    this.contextAppProvider = contextAppProvider;
  }

  public static ProvideClientFactory create(
      NetworkModule module, javax.inject.Provider<Context> contextAppProvider) {
    return new ProvideClientFactory(module, contextAppProvider);
  }

  /** Proxies {@link NetworkModule#provideHttpClient(Context)}. */
  public static OkHttpClient provide(
      NetworkModule instance, javax.inject.Provider<Context> contextAppProvider) {
    return proxyProvideClient(instance, contextAppProvider.get());
  }

  public static OkHttpClient proxyProvideClient(NetworkModule instance, Context contextApp) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideHttpClient(contextApp),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return provide(module, contextAppProvider);
  }
}
