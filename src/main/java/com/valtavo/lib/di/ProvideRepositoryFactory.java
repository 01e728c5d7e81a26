package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;

import okhttp3.OkHttpClient;

/**
 * Every get() resolves five dependencies and passes them to AppModule.provideRepository, which
 * builds a new RepositoryImpl each time. Nothing is cached, so two calls give two repositories.
 */
public final class ProvideRepositoryFactory implements dagger.internal.Factory<Repository> {
    private final AppModule module;
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<ApiService> dataServiceProvider;
    private final javax.inject.Provider<VpnDao> vpnDaoProvider;
    /**
     * This is named vpnSimpleManager but holds ServerPreferences, the object that
     * provideVpnManager produces.
     */
    private final javax.inject.Provider<ServerPreferences> vpnSimpleManagerProvider;
    private final javax.inject.Provider<OkHttpClient> dataProvider;

    public ProvideRepositoryFactory(AppModule module,
                                    javax.inject.Provider<Context> contextProvider,
                                    javax.inject.Provider<ApiService> dataServiceProvider,
                                    javax.inject.Provider<VpnDao> vpnDaoProvider, javax.inject.Provider<ServerPreferences> vpnSimpleManagerProvider,
                                    javax.inject.Provider<OkHttpClient> dataProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.vpnDaoProvider = vpnDaoProvider;
        this.vpnSimpleManagerProvider = vpnSimpleManagerProvider;
        this.dataProvider = dataProvider;
    }

    public static ProvideRepositoryFactory create(AppModule module,
                                                  javax.inject.Provider<Context> contextProvider,
                                                  javax.inject.Provider<ApiService> dataServiceProvider,
                                                  javax.inject.Provider<VpnDao> vpnDaoProvider,
                                                  javax.inject.Provider<ServerPreferences> vpnSimpleManagerProvider, javax.inject.Provider<OkHttpClient> dataProvider) {
        return new ProvideRepositoryFactory(module, contextProvider, dataServiceProvider, vpnDaoProvider, vpnSimpleManagerProvider, dataProvider);
    }

    /**
     * Java evaluates these get() calls left to right. Context is resolved first and the OkHttpClient value
     * last. If one provider throws, the providers after it never run.
     */
    public static Repository provideRepository(AppModule instance,
                                               javax.inject.Provider<Context> contextProvider,
                                               javax.inject.Provider<ApiService> dataServiceProvider, javax.inject.Provider<VpnDao> vpnDaoProvider, javax.inject.Provider<ServerPreferences> vpnSimpleManagerProvider, javax.inject.Provider<OkHttpClient> dataProvider) {
        return proxyProvideRepository(instance, contextProvider.get(), dataServiceProvider.get(), vpnDaoProvider.get(), vpnSimpleManagerProvider.get(), dataProvider.get());
    }

    /**
     * This takes already resolved values, so callers that hold them can build a repository without
     * going through providers. Argument order must follow AppModule.provideRepository.
     */
    public static Repository proxyProvideRepository(AppModule instance,
                                                    Context context,
                                                    ApiService dataApiService, VpnDao vpnDao, ServerPreferences serverPreferences, OkHttpClient data) {
        Repository repository = instance.provideRepository(context, dataApiService, vpnDao, serverPreferences, data);
        dagger.internal.Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }

    @Override
    public Repository get() {
        return provideRepository(module, contextProvider, dataServiceProvider, vpnDaoProvider, vpnSimpleManagerProvider, dataProvider);
    }
}
