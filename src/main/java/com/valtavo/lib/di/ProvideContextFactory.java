/*
 * Dagger factory for the Context binding. On each call, get() pulls the Application from its
 * provider and passes it through AppModule.provideContext with a null check.
 */
package com.valtavo.lib.di;

import android.app.Application;
import android.content.Context;

public final class ProvideContextFactory implements dagger.internal.Factory<Context> {
    private final AppModule module;
    private final javax.inject.Provider<Application> applicationProvider;

    public ProvideContextFactory(AppModule module, javax.inject.Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ProvideContextFactory create(AppModule module, javax.inject.Provider<Application> applicationProvider) {
        return new ProvideContextFactory(module, applicationProvider);
    }

    public static Context provideContext(AppModule instance, javax.inject.Provider<Application> applicationProvider) {
        return proxyProvideContext(instance, applicationProvider.get());
    }

    public static Context proxyProvideContext(AppModule instance, Application application) {
        // The module's return value is discarded; the Application argument itself is what gets
        // checked and returned.
        instance.provideContext(application);
        // A null Application makes checkNotNull throw a NullPointerException carrying this
        // message.
        dagger.internal.Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
        return application;
    }

    @Override
    public Context get() {
        return provideContext(module, applicationProvider);
    }
}
