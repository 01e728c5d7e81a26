/*
 * Dagger factory for Gson: each get() asks AppModule.provideGson for an instance and rejects a
 * null result.
 */
package com.valtavo.lib.di;

public final class ProvideGsonFactory implements dagger.internal.Factory<com.google.gson.Gson> {
    private final AppModule module;

    public ProvideGsonFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideGsonFactory create(AppModule module) {
        return new ProvideGsonFactory(module);
    }

    public static com.google.gson.Gson provideGson(AppModule instance) {
        return proxyProvideGson(instance);
    }

    public static com.google.gson.Gson proxyProvideGson(AppModule instance) {
        // Nothing is cached here, so every call yields a new Gson from the module's GsonBuilder.
        com.google.gson.Gson gson = instance.provideGson();
        dagger.internal.Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }

    @Override
    public com.google.gson.Gson get() {
        return provideGson(module);
    }
}
