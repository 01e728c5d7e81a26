/*
 * Dagger factory that produces RemoveAdPresenter through RemoveAdModule. Each get() pulls a
 * Repository from its provider and passes it to the module's providePresenter, so every call
 * returns whatever the module builds, which here is a new instance. providePresenterInstance turns
 * a null result into a NullPointerException carrying the non-@Nullable message, so callers never
 * receive null.
 */
package com.valtavo.lib.removead;

import com.valtavo.lib.data.repo.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoveAdModule_ProvidePresenterFactory implements Factory<RemoveAdPresenter> {
	private final RemoveAdModule module;

	private final Provider<Repository> repositoryProvider;

	public RemoveAdModule_ProvidePresenterFactory(
			RemoveAdModule module, Provider<Repository> repositoryProvider) {
		this.module = module;
		this.repositoryProvider = repositoryProvider;
	}

	@Override
	public RemoveAdPresenter get() {
		return proxyProvidePresenter(module, repositoryProvider);
	}

	public static RemoveAdModule_ProvidePresenterFactory create(
			RemoveAdModule module, Provider<Repository> repositoryProvider) {
		return new RemoveAdModule_ProvidePresenterFactory(module, repositoryProvider);
	}

	public static RemoveAdPresenter proxyProvidePresenter(
			RemoveAdModule instance, Provider<Repository> repositoryProvider) {
		// The repository is resolved when a presenter is requested, not when the factory is
		// created.
		return providePresenterInstance(instance, repositoryProvider.get());
	}

	public static RemoveAdPresenter providePresenterInstance(
			RemoveAdModule instance, Repository repository) {
		RemoveAdPresenter presenter = instance.providePresenter(repository);
		Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
		return presenter;
	}
}
