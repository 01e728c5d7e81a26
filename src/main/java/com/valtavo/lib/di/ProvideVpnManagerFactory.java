package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.ServerPreferences;

/**
 * Despite the name, this yields ServerPreferences. Each get() fetches the Context and builds a new
 * ServerPreferences instance, and none is kept between calls.
 */
public final class ProvideVpnManagerFactory implements h.b.b<ServerPreferences> {
    private final AppModule module;
    private final j.a.a<Context> contextProvider;

    public ProvideVpnManagerFactory(AppModule module, j.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideVpnManagerFactory create(AppModule module, j.a.a<Context> contextProvider) {
        return new ProvideVpnManagerFactory(module, contextProvider);
    }

    public static ServerPreferences provideVpnManager(AppModule instance, j.a.a<Context> contextProvider) {
        return proxyProvideVpnManager(instance, contextProvider.get());
    }

    /**
     * This is the entry point for callers that already hold a Context.
     */
    public static ServerPreferences proxyProvideVpnManager(AppModule instance, Context context) {
        ServerPreferences serverPreferences = instance.provideVpnManager(context);
        h.b.d_2.b(serverPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return serverPreferences;
    }

    @Override
    public ServerPreferences get() {
        return provideVpnManager(module, contextProvider);
    }
}
