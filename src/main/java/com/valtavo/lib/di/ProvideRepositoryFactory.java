/*
 * Dagger factory for the Repository binding. It holds one provider for each dependency of
 * AppModule.provideRepository. get() resolves all five providers through the static
 * provideRepository and hands the values to proxyProvideRepository. That method calls the module
 * and rejects a null result. Because the static methods are split this way, the same construction
 * can run from providers or from values that are already resolved.
 */
package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;

import okhttp3.OkHttpClient;

public final class ProvideRepositoryFactory implements dagger.internal.Factory<Repository> {
    private final AppModule module;
    /**
     * One provider per RepositoryImpl argument, in the order the module method takes them; none is
     * resolved until get() runs.
     */
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<ApiService> apiServiceProvider;
    private final javax.inject.Provider<VpnDao> vpnDaoProvider;
    private final javax.inject.Provider<ServerPreferences> serverPreferencesProvider;
    private final javax.inject.Provider<OkHttpClient> clientProvider;

    public ProvideRepositoryFactory(AppModule module,
                                    javax.inject.Provider<Context> contextProvider,
                                    javax.inject.Provider<ApiService> apiServiceProvider,
                                    javax.inject.Provider<VpnDao> vpnDaoProvider, javax.inject.Provider<ServerPreferences> serverPreferencesProvider,
                                    javax.inject.Provider<OkHttpClient> clientProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.vpnDaoProvider = vpnDaoProvider;
        this.serverPreferencesProvider = serverPreferencesProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Static entry point that only forwards to the constructor.
     */
    public static ProvideRepositoryFactory create(AppModule module,
                                                  javax.inject.Provider<Context> contextProvider,
                                                  javax.inject.Provider<ApiService> apiServiceProvider,
                                                  javax.inject.Provider<VpnDao> vpnDaoProvider,
                                                  javax.inject.Provider<ServerPreferences> serverPreferencesProvider, javax.inject.Provider<OkHttpClient> clientProvider) {
        return new ProvideRepositoryFactory(module, contextProvider, apiServiceProvider, vpnDaoProvider, serverPreferencesProvider, clientProvider);
    }

    /**
     * Java evaluates these get() calls left to right. Context is resolved first and the OkHttpClient value
     * last. If one provider throws, the providers after it never run.
     */
    public static Repository provideRepository(AppModule instance,
                                               javax.inject.Provider<Context> contextProvider,
                                               javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<VpnDao> vpnDaoProvider, javax.inject.Provider<ServerPreferences> serverPreferencesProvider, javax.inject.Provider<OkHttpClient> clientProvider) {
        return proxyProvideRepository(instance, contextProvider.get(), apiServiceProvider.get(), vpnDaoProvider.get(), serverPreferencesProvider.get(), clientProvider.get());
    }

    /**
     * Takes values that are already resolved, so a caller holding instances rather than providers
     * can build a Repository without going through get().
     */
    public static Repository proxyProvideRepository(AppModule instance,
                                                    Context context,
                                                    ApiService apiService, VpnDao vpnDao, ServerPreferences serverPreferences, OkHttpClient client) {
        // The module constructs a new RepositoryImpl here on each call.
        Repository repository = instance.provideRepository(context, apiService, vpnDao, serverPreferences, client);
        // A null from the module throws a NullPointerException with this message instead of
        // reaching the caller.
        dagger.internal.Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }

    @Override
    public Repository get() {
        // Every get() re-resolves all five providers and builds a fresh repository; this class
        // keeps no instance between calls.
        return provideRepository(module, contextProvider, apiServiceProvider, vpnDaoProvider, serverPreferencesProvider, clientProvider);
    }
}
