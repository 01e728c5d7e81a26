package com.valtavo.lib.di;

import com.valtavo.lib.data.api.ApiService;

public final class ApiServiceFactory implements h.b.b<ApiService> {
  private final NetworkModule module;

  private final j.a.a<p.n_2> retrofitProvider;

  public ApiServiceFactory(NetworkModule module, j.a.a<p.n_2> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static ApiServiceFactory create(NetworkModule module,
      j.a.a<p.n_2> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  public static ApiService provideInstance(NetworkModule module,
      j.a.a<p.n_2> retrofitProvider) {
    return proxyProvideApiService(module, retrofitProvider.get());
  }

  public static ApiService proxyProvideApiService(NetworkModule instance,
      p.n_2 retrofit) {
    ApiService service = instance.provideApiService(retrofit);
    h.b.d_2.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
