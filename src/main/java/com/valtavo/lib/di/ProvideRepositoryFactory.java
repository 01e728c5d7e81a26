package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;

import m.x;

/**
 * Every get() resolves five dependencies and passes them to AppModule.provideRepository, which
 * builds a new RepositoryImpl each time. Nothing is cached, so two calls give two repositories.
 */
public final class ProvideRepositoryFactory implements h.b.b<Repository> {
    private final AppModule module;
    private final j.a.a<Context> contextProvider;
    private final j.a.a<ApiService> dataServiceProvider;
    private final j.a.a<VpnDao> vpnDaoProvider;
    /**
     * This is named vpnSimpleManager but holds ServerPreferences, the object that
     * provideVpnManager produces.
     */
    private final j.a.a<ServerPreferences> vpnSimpleManagerProvider;
    private final j.a.a<x> dataProvider;

    public ProvideRepositoryFactory(AppModule module,
                                    j.a.a<Context> contextProvider,
                                    j.a.a<ApiService> dataServiceProvider,
                                    j.a.a<VpnDao> vpnDaoProvider, j.a.a<ServerPreferences> vpnSimpleManagerProvider,
                                    j.a.a<x> dataProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.vpnDaoProvider = vpnDaoProvider;
        this.vpnSimpleManagerProvider = vpnSimpleManagerProvider;
        this.dataProvider = dataProvider;
    }

    public static ProvideRepositoryFactory create(AppModule module,
                                                  j.a.a<Context> contextProvider,
                                                  j.a.a<ApiService> dataServiceProvider,
                                                  j.a.a<VpnDao> vpnDaoProvider,
                                                  j.a.a<ServerPreferences> vpnSimpleManagerProvider, j.a.a<x> dataProvider) {
        return new ProvideRepositoryFactory(module, contextProvider, dataServiceProvider, vpnDaoProvider, vpnSimpleManagerProvider, dataProvider);
    }

    /**
     * Java evaluates these get() calls left to right. Context is resolved first and the x value
     * last. If one provider throws, the providers after it never run.
     */
    public static Repository provideRepository(AppModule instance,
                                               j.a.a<Context> contextProvider,
                                               j.a.a<ApiService> dataServiceProvider, j.a.a<VpnDao> vpnDaoProvider, j.a.a<ServerPreferences> vpnSimpleManagerProvider, j.a.a<x> dataProvider) {
        return proxyProvideRepository(instance, contextProvider.get(), dataServiceProvider.get(), vpnDaoProvider.get(), vpnSimpleManagerProvider.get(), dataProvider.get());
    }

    /**
     * This takes already resolved values, so callers that hold them can build a repository without
     * going through providers. Argument order must follow AppModule.provideRepository.
     */
    public static Repository proxyProvideRepository(AppModule instance,
                                                    Context context,
                                                    ApiService dataApiService, VpnDao vpnDao, ServerPreferences serverPreferences, x data) {
        Repository repository = instance.provideRepository(context, dataApiService, vpnDao, serverPreferences, data);
        h.b.d_2.b(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }

    @Override
    public Repository get() {
        return provideRepository(module, contextProvider, dataServiceProvider, vpnDaoProvider, vpnSimpleManagerProvider, dataProvider);
    }
}
