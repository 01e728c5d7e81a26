/*
 * A Dagger factory that hands out SettingsPresenter instances through PresenterModule. Each get()
 * pulls a Repository and SettingsPreferences from the two providers and passes them to the module.
 * So every call returns whatever createPresenter builds, which is a new SettingsPresenterImpl each
 * time. proxyProvidePresenter lets the generated graph call the module with ready arguments. It
 * turns a null result into an exception rather than handing it on.
 */
package com.valtavo.lib.settings;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProviderFactory implements Factory<SettingsPresenter> {

    private final PresenterModule module;

    private final Provider<Repository> repositoryProvider;

    private final Provider<SettingsPreferences> settingsProvider;

    public PresenterProviderFactory(PresenterModule module, Provider<Repository> repositoryProvider, Provider<SettingsPreferences> settingsProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public SettingsPresenter get() {
        return provide(module, repositoryProvider, settingsProvider);
    }

    /**
     * Static entry point; it only stores the module and providers, and nothing is built until
     * get() is called.
     */
    public static PresenterProviderFactory create(PresenterModule module, Provider<Repository> repositoryProvider, Provider<SettingsPreferences> settingsProvider) {
        return new PresenterProviderFactory(module, repositoryProvider, settingsProvider);
    }

    public static SettingsPresenter provide(PresenterModule instance, Provider<Repository> repositoryProvider, Provider<SettingsPreferences> settingsProvider) {
        // Both providers are asked for fresh values on every call, so no repository or settings
        // instance is cached here.
        return proxyProvidePresenter(instance, repositoryProvider.get(), settingsProvider.get());
    }


    public static SettingsPresenter proxyProvidePresenter(PresenterModule instance, Repository repository, SettingsPreferences settings) {
        SettingsPresenter result = instance.createPresenter(repository, settings);
        // If the module returns null, Dagger's Preconditions.checkNotNull throws
        // NullPointerException with this message.
        return Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    }
}
