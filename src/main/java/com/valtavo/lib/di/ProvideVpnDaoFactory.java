package com.valtavo.lib.di;

import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;

/**
 * Each get() asks vpnDbProvider for a database. If that provider does not cache, every DAO comes
 * from a different database object.
 */
public final class ProvideVpnDaoFactory implements h.b.b<VpnDao> {
    private final AppModule module;
    private final j.a.a<VpnDB> vpnDbProvider;

    public ProvideVpnDaoFactory(AppModule module, j.a.a<VpnDB> vpnDbProvider) {
        this.module = module;
        this.vpnDbProvider = vpnDbProvider;
    }

    public static ProvideVpnDaoFactory create(AppModule module, j.a.a<VpnDB> vpnDbProvider) {
        return new ProvideVpnDaoFactory(module, vpnDbProvider);
    }

    public static VpnDao provideVpnDao(AppModule instance, j.a.a<VpnDB> vpnDbProvider) {
        return proxyProvideVpnDao(instance, vpnDbProvider.get());
    }

    /**
     * This takes a resolved database directly and bypasses the provider.
     */
    public static VpnDao proxyProvideVpnDao(AppModule instance, VpnDB vpnDB) {
        VpnDao vpnDao = instance.provideVpnDao(vpnDB);
        h.b.d_2.b(vpnDao, "Cannot return null from a non-@Nullable @Provides method");
        return vpnDao;
    }

    @Override
    public VpnDao get() {
        return provideVpnDao(module, vpnDbProvider);
    }
}
