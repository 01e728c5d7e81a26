/*
 * Dagger factory for VpnDao. get() resolves the VpnDB from its provider, asks
 * AppModule.provideVpnDao for that database's DAO, and rejects a null result.
 */
package com.valtavo.lib.di;

import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;

public final class ProvideVpnDaoFactory implements dagger.internal.Factory<VpnDao> {
    private final AppModule module;
    private final javax.inject.Provider<VpnDB> vpnDbProvider;

    public ProvideVpnDaoFactory(AppModule module, javax.inject.Provider<VpnDB> vpnDbProvider) {
        this.module = module;
        this.vpnDbProvider = vpnDbProvider;
    }

    public static ProvideVpnDaoFactory create(AppModule module, javax.inject.Provider<VpnDB> vpnDbProvider) {
        return new ProvideVpnDaoFactory(module, vpnDbProvider);
    }

    public static VpnDao provideVpnDao(AppModule instance, javax.inject.Provider<VpnDB> vpnDbProvider) {
        // The database is resolved anew on each call, so whether the DAOs share one database
        // depends on what vpnDbProvider returns each time.
        return proxyProvideVpnDao(instance, vpnDbProvider.get());
    }

    public static VpnDao proxyProvideVpnDao(AppModule instance, VpnDB vpnDB) {
        VpnDao vpnDao = instance.provideVpnDao(vpnDB);
        // A null DAO throws a NullPointerException here rather than being handed to consumers.
        dagger.internal.Preconditions.checkNotNull(vpnDao, "Cannot return null from a non-@Nullable @Provides method");
        return vpnDao;
    }

    @Override
    public VpnDao get() {
        return provideVpnDao(module, vpnDbProvider);
    }
}
