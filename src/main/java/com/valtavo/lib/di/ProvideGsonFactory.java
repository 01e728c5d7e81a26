package com.valtavo.lib.di;

/**
 * This class holds no providers because provideGson takes no inputs, and every get() builds a
 * fresh object.
 */
public final class ProvideGsonFactory implements h.b.b<g.b.d.f_2> {
    private final AppModule module;

    public ProvideGsonFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideGsonFactory create(AppModule module) {
        return new ProvideGsonFactory(module);
    }

    public static g.b.d.f_2 provideGson(AppModule instance) {
        return proxyProvideGson(instance);
    }

    public static g.b.d.f_2 proxyProvideGson(AppModule instance) {
        g.b.d.f_2 gson = instance.provideGson();
        h.b.d_2.b(gson, "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }

    @Override
    public g.b.d.f_2 get() {
        return provideGson(module);
    }
}
