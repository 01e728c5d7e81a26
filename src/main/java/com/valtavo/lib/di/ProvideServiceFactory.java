package com.valtavo.lib.di;

import okhttp3.OkHttpClient;

public final class ProvideServiceFactory implements dagger.internal.Factory<retrofit2.Retrofit> {
  private final NetworkModule module;
  private final javax.inject.Provider<OkHttpClient> clientProvider;
  private final javax.inject.Provider<String> stringProvider;
  private final javax.inject.Provider<com.google.gson.Gson> configProvider;

  public ProvideServiceFactory(
      NetworkModule module,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<String> stringProvider,
      javax.inject.Provider<com.google.gson.Gson> configProvider
  ) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.stringProvider = stringProvider;
    this.configProvider = configProvider;
  }

  public static ProvideServiceFactory create(
      NetworkModule module,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<String> stringProvider,
      javax.inject.Provider<com.google.gson.Gson> configProvider
  ) {
    return new ProvideServiceFactory(module, clientProvider, stringProvider,  configProvider);
  }

  /** Proxies {@link NetworkModule#provideRetrofit(OkHttpClient, String, com.google.gson.Gson)}. */
  public static retrofit2.Retrofit provide(
      NetworkModule instance,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<String> stringProvider,
      javax.inject.Provider<com.google.gson.Gson> configProvider
  ) {
    return proxyProvideService(instance, clientProvider.get(), stringProvider.get(),  configProvider.get());
  }

  public static retrofit2.Retrofit proxyProvideService(
          NetworkModule instance, OkHttpClient client,  String string, com.google.gson.Gson config) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideRetrofit(client, string,  config),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public retrofit2.Retrofit get() {
    return provide(module, clientProvider, stringProvider, configProvider);
  }
}
