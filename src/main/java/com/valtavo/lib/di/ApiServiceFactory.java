/*
 * Builds the ApiService by asking NetworkModule to create it from a Retrofit instance, which is
 * taken from the given provider at call time. get() delegates to provideInstance, which resolves
 * the Retrofit and hands it to proxyProvideApiService. The static methods let callers build the
 * service without holding a factory instance.
 */
package com.valtavo.lib.di;

import com.valtavo.lib.data.api.ApiService;

public final class ApiServiceFactory implements dagger.internal.Factory<ApiService> {
  private final NetworkModule module;

  private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;

  public ApiServiceFactory(NetworkModule module, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static ApiServiceFactory create(NetworkModule module,
      javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  public static ApiService provideInstance(NetworkModule module,
      javax.inject.Provider<retrofit2.Retrofit> retrofitProvider) {
    return proxyProvideApiService(module, retrofitProvider.get());
  }

  public static ApiService proxyProvideApiService(NetworkModule instance,
      retrofit2.Retrofit retrofit) {
    ApiService service = instance.provideApiService(retrofit);
    // Throws NullPointerException with this message if the module returns null, so callers never
    // receive a null service.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
