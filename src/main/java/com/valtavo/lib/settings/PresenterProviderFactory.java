package com.valtavo.lib.settings;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

import h.b.b;
import h.b.d_2;

import j.a.a;

/**
 * Each get() builds a new presenter, resolving the repository and settings from their providers at
 * that moment.
 */
public final class PresenterProviderFactory implements b<SettingsPresenter> {

    private final PresenterModule create;

    private final a<Repository> repositoryProvider;

    private final a<SettingsPreferences> settingsProvider;

    public PresenterProviderFactory(PresenterModule create, a<Repository> repositoryProvider, a<SettingsPreferences> settingsProvider) {
        this.create = create;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public SettingsPresenter get() {
        return provide(create, repositoryProvider, settingsProvider);
    }

    public static PresenterProviderFactory create(PresenterModule create, a<Repository> repositoryProvider, a<SettingsPreferences> settingsProvider) {
        return new PresenterProviderFactory(create, repositoryProvider, settingsProvider);
    }

    /**
     * Both providers are queried on every call.
     */
    public static SettingsPresenter provide(PresenterModule instance, a<Repository> repositoryProvider, a<SettingsPreferences> settingsProvider) {
        return proxyProvidePresenter(instance, repositoryProvider.get(), settingsProvider.get());
    }


    /**
     * Takes already-resolved dependencies. provide() resolves them from the providers first.
     */
    public static SettingsPresenter proxyProvidePresenter(PresenterModule instance, Repository repository, SettingsPreferences settings) {
        SettingsPresenter result = instance.createPresenter(repository, settings);
        return d_2.b(result, "Cannot return null from a non-@Nullable @Provides method");
    }
}
