package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.data.local.VpnDB;

/**
 * Nothing is cached here. Each get() runs provideVpnDb again and builds a new Room database, so
 * keeping one shared database needs caching outside this class.
 */
public final class ProvideVpnDbFactory implements h.b.b<VpnDB> {
    private final AppModule module;
    private final j.a.a<Context> contextProvider;

    public ProvideVpnDbFactory(AppModule module, j.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProvideVpnDbFactory create(AppModule module, j.a.a<Context> contextProvider) {
        return new ProvideVpnDbFactory(module, contextProvider);
    }

    public static VpnDB provideVpnDb(AppModule instance, j.a.a<Context> contextProvider) {
        return proxyProvideVpnDb(instance, contextProvider.get());
    }

    /**
     * This takes an already resolved Context, so callers can skip the provider.
     */
    public static VpnDB proxyProvideVpnDb(AppModule instance, Context context) {
        VpnDB vpnDB = instance.provideVpnDb(context);
        h.b.d_2.b(vpnDB, "Cannot return null from a non-@Nullable @Provides method");
        return vpnDB;
    }

    @Override
    public VpnDB get() {
        return provideVpnDb(module, contextProvider);
    }
}
