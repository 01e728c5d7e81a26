/*
 * Builds the Retrofit instance for the injection graph by calling NetworkModule.provideRetrofit
 * with an OkHttpClient, the base URL and a Gson. The factory holds providers for those three
 * inputs from construction but resolves them only when get() runs. Each call therefore reads all
 * three providers again and passes the values through provide to proxyProvideRetrofit.
 */
package com.valtavo.lib.di;

import okhttp3.OkHttpClient;

public final class ProvideRetrofitFactory implements dagger.internal.Factory<retrofit2.Retrofit> {
  private final NetworkModule module;
  private final javax.inject.Provider<OkHttpClient> clientProvider;
  private final javax.inject.Provider<String> baseUrlProvider;
  private final javax.inject.Provider<com.google.gson.Gson> gsonProvider;

  public ProvideRetrofitFactory(
      NetworkModule module,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<String> baseUrlProvider,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider
  ) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvideRetrofitFactory create(
      NetworkModule module,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<String> baseUrlProvider,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider
  ) {
    return new ProvideRetrofitFactory(module, clientProvider, baseUrlProvider,  gsonProvider);
  }

  /** Proxies {@link NetworkModule#provideRetrofit(OkHttpClient, String, com.google.gson.Gson)}. */
  public static retrofit2.Retrofit provide(
      NetworkModule instance,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<String> baseUrlProvider,
      javax.inject.Provider<com.google.gson.Gson> gsonProvider
  ) {
    // The providers resolve left to right: client, then base URL, then Gson. If one of them
    // throws, the later ones are never asked.
    return proxyProvideRetrofit(instance, clientProvider.get(), baseUrlProvider.get(),  gsonProvider.get());
  }

  public static retrofit2.Retrofit proxyProvideRetrofit(
          NetworkModule instance, OkHttpClient client,  String baseUrl, com.google.gson.Gson gson) {
    // A null Retrofit from the module throws a NullPointerException here instead of reaching a
    // caller.
    return dagger.internal.Preconditions.checkNotNull(instance.provideRetrofit(client, baseUrl,  gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public retrofit2.Retrofit get() {
    return provide(module, clientProvider, baseUrlProvider, gsonProvider);
  }
}
