/*
 * Dagger factory for the Room database. get() takes a Context from its provider and calls
 * AppModule.provideVpnDb, which runs the builder with the migration chain, then rejects a null
 * result.
 */
package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.data.local.VpnDB;

public final class ProvideVpnDbFactory implements dagger.internal.Factory<VpnDB> {
    private final AppModule module;
    private final javax.inject.Provider<Context> contextProvider;

    public ProvideVpnDbFactory(AppModule module, javax.inject.Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideVpnDbFactory create(AppModule module, javax.inject.Provider<Context> contextProvider) {
        return new ProvideVpnDbFactory(module, contextProvider);
    }

    public static VpnDB provideVpnDb(AppModule instance, javax.inject.Provider<Context> contextProvider) {
        // No instance is kept here, so each call runs the Room builder again and yields a separate
        // database object.
        return proxyProvideVpnDb(instance, contextProvider.get());
    }

    public static VpnDB proxyProvideVpnDb(AppModule instance, Context context) {
        VpnDB vpnDB = instance.provideVpnDb(context);
        // A null database throws a NullPointerException with this message before any DAO can be
        // drawn from it.
        dagger.internal.Preconditions.checkNotNull(vpnDB, "Cannot return null from a non-@Nullable @Provides method");
        return vpnDB;
    }

    @Override
    public VpnDB get() {
        return provideVpnDb(module, contextProvider);
    }
}
