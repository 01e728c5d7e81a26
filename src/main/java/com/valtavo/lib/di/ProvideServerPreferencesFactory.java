/*
 * Supplies ServerPreferences for injection by passing the Context from contextProvider to
 * AppModule.provideServerPreferences. Both get() and the static provideServerPreferences fetch the
 * Context anew on every call, then hand it to proxyProvideServerPreferences, which calls the
 * module and rejects a null result.
 */
package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.ServerPreferences;

/**
 * This yields ServerPreferences. Each get() fetches the Context and builds a new
 * ServerPreferences instance, and none is kept between calls.
 */
public final class ProvideServerPreferencesFactory implements dagger.internal.Factory<ServerPreferences> {
    private final AppModule module;
    private final javax.inject.Provider<Context> contextProvider;

    public ProvideServerPreferencesFactory(AppModule module, javax.inject.Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideServerPreferencesFactory create(AppModule module, javax.inject.Provider<Context> contextProvider) {
        return new ProvideServerPreferencesFactory(module, contextProvider);
    }

    public static ServerPreferences provideServerPreferences(AppModule instance, javax.inject.Provider<Context> contextProvider) {
        return proxyProvideServerPreferences(instance, contextProvider.get());
    }

    public static ServerPreferences proxyProvideServerPreferences(AppModule instance, Context context) {
        ServerPreferences serverPreferences = instance.provideServerPreferences(context);
        // A null from the module throws a NullPointerException with this message here, so no
        // injection target ever receives a null ServerPreferences.
        dagger.internal.Preconditions.checkNotNull(serverPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return serverPreferences;
    }

    @Override
    public ServerPreferences get() {
        // Takes no lock and caches nothing itself.
        return provideServerPreferences(module, contextProvider);
    }
}
