/*
 * Supplies SettingsPreferences to the injection graph by calling
 * AppModule.provideSettingsPreferences with a Context and a Gson, each taken from its own
 * provider. get() forwards the stored module and providers to provideSettingsPreferences, which
 * resolves them and passes the values to proxyProvideSettingsPreferences. Call that last method
 * directly when both values are already at hand.
 */
package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.SettingsPreferences;

/**
 * This yields SettingsPreferences. Each get() resolves the Context before the
 * provideGson value, then builds a new instance from both.
 */
public final class ProvideSettingsPreferencesFactory implements dagger.internal.Factory<SettingsPreferences> {
    private final AppModule module;
    /**
     * This is held as a Provider rather than a Context, so the Context is looked up at each get()
     * and not fixed when the factory is built.
     */
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<com.google.gson.Gson> gsonProvider;

    public ProvideSettingsPreferencesFactory(AppModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ProvideSettingsPreferencesFactory create(AppModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
        return new ProvideSettingsPreferencesFactory(module, contextProvider, gsonProvider);
    }

    public static SettingsPreferences provideSettingsPreferences(AppModule instance, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<com.google.gson.Gson> gsonProvider) {
        // Arguments resolve left to right, with Context first and then the second provider.
        return proxyProvideSettingsPreferences(instance, contextProvider.get(), gsonProvider.get());
    }

    public static SettingsPreferences proxyProvideSettingsPreferences(AppModule instance, Context context, com.google.gson.Gson gson) {
        SettingsPreferences settingsPreferences = instance.provideSettingsPreferences(context, gson);
        // A null result from the module throws a NullPointerException here, so callers can use the
        // return value without a null check.
        dagger.internal.Preconditions.checkNotNull(settingsPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return settingsPreferences;
    }

    @Override
    public SettingsPreferences get() {
        return provideSettingsPreferences(module, contextProvider, gsonProvider);
    }
}
