package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.ServerPreferences;

/**
 * Despite the name, this yields ServerPreferences. Each get() fetches the Context and builds a new
 * ServerPreferences instance, and none is kept between calls.
 */
public final class ProvideVpnManagerFactory implements dagger.internal.Factory<ServerPreferences> {
    private final AppModule module;
    private final javax.inject.Provider<Context> contextProvider;

    public ProvideVpnManagerFactory(AppModule module, javax.inject.Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideVpnManagerFactory create(AppModule module, javax.inject.Provider<Context> contextProvider) {
        return new ProvideVpnManagerFactory(module, contextProvider);
    }

    public static ServerPreferences provideVpnManager(AppModule instance, javax.inject.Provider<Context> contextProvider) {
        return proxyProvideVpnManager(instance, contextProvider.get());
    }

    /**
     * This is the entry point for callers that already hold a Context.
     */
    public static ServerPreferences proxyProvideVpnManager(AppModule instance, Context context) {
        ServerPreferences serverPreferences = instance.provideVpnManager(context);
        dagger.internal.Preconditions.checkNotNull(serverPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return serverPreferences;
    }

    @Override
    public ServerPreferences get() {
        return provideVpnManager(module, contextProvider);
    }
}
