package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.SettingsPreferences;

/**
 * Despite the name, this yields SettingsPreferences. Each get() resolves the Context before the
 * provideGson value, then builds a new instance from both.
 */
public final class ProvideVpnConnectorFactory implements h.b.b<SettingsPreferences> {
    private final AppModule module;
    private final j.a.a<Context> contextProvider;
    private final j.a.a<g.b.d.f_2> gsonProvider;

    public ProvideVpnConnectorFactory(AppModule module, j.a.a<Context> contextProvider, j.a.a<g.b.d.f_2> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ProvideVpnConnectorFactory create(AppModule module, j.a.a<Context> contextProvider, j.a.a<g.b.d.f_2> gsonProvider) {
        return new ProvideVpnConnectorFactory(module, contextProvider, gsonProvider);
    }

    public static SettingsPreferences provideVpnConnector(AppModule instance, j.a.a<Context> contextProvider, j.a.a<g.b.d.f_2> gsonProvider) {
        // Arguments resolve left to right, with Context first and then the second provider.
        return proxyProvideVpnConnector(instance, contextProvider.get(), gsonProvider.get());
    }

    public static SettingsPreferences proxyProvideVpnConnector(AppModule instance, Context context, g.b.d.f_2 gson) {
        SettingsPreferences settingsPreferences = instance.provideVpnConnector(context, gson);
        h.b.d_2.b(settingsPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return settingsPreferences;
    }

    @Override
    public SettingsPreferences get() {
        return provideVpnConnector(module, contextProvider, gsonProvider);
    }
}
