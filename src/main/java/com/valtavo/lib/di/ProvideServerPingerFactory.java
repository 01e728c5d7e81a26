/*
 * Lets the injection graph obtain a ServerPinger from AppModule. get() passes the stored module
 * through provideServerPinger to proxyProvideServerPinger. That last method is also the static
 * entry point for callers that hold their own AppModule.
 */
package com.valtavo.lib.di;

import com.valtavo.lib.support.ServerPinger;

/**
 * This produces ServerPinger. Each get() creates a new one through
 * AppModule.provideServerPinger, and nothing is reused between calls.
 */
public final class ProvideServerPingerFactory implements dagger.internal.Factory<ServerPinger> {
    private final AppModule module;

    public ProvideServerPingerFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideServerPingerFactory create(AppModule module) {
        return new ProvideServerPingerFactory(module);
    }

    public static ServerPinger provideServerPinger(AppModule instance) {
        return proxyProvideServerPinger(instance);
    }

    public static ServerPinger proxyProvideServerPinger(AppModule instance) {
        ServerPinger serverPinger = instance.provideServerPinger();
        // A null pinger from the module throws a NullPointerException, so this factory never hands
        // out null.
        dagger.internal.Preconditions.checkNotNull(serverPinger, "Cannot return null from a non-@Nullable @Provides method");
        return serverPinger;
    }

    @Override
    public ServerPinger get() {
        return provideServerPinger(module);
    }
}
