package com.valtavo.lib.di;

import com.valtavo.lib.support.ServerPinger;

/**
 * Despite its name, this produces ServerPinger. Each get() creates a new one through
 * AppModule.provideAppPrefs, and nothing is reused between calls.
 */
public final class ProvideAppPrefsFactory implements dagger.internal.Factory<ServerPinger> {
    private final AppModule module;

    public ProvideAppPrefsFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideAppPrefsFactory create(AppModule module) {
        return new ProvideAppPrefsFactory(module);
    }

    public static ServerPinger provideAppPrefs(AppModule instance) {
        return proxyProvideAppPrefs(instance);
    }

    public static ServerPinger proxyProvideAppPrefs(AppModule instance) {
        ServerPinger serverPinger = instance.provideAppPrefs();
        dagger.internal.Preconditions.checkNotNull(serverPinger, "Cannot return null from a non-@Nullable @Provides method");
        return serverPinger;
    }

    @Override
    public ServerPinger get() {
        return provideAppPrefs(module);
    }
}
