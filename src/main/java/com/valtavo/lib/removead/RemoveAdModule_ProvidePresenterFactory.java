package com.valtavo.lib.removead;

import com.valtavo.lib.data.repo.Repository;

import h.b.b;
import h.b.d_2;

import j.a.a;

public final class RemoveAdModule_ProvidePresenterFactory implements b<RemoveAdPresenter> {
	private final RemoveAdModule module;

	private final a<Repository> repositoryProvider;

	public RemoveAdModule_ProvidePresenterFactory(
			RemoveAdModule module, a<Repository> repositoryProvider) {
		this.module = module;
		this.repositoryProvider = repositoryProvider;
	}

	@Override
	public RemoveAdPresenter get() {
		return proxyProvidePresenter(module, repositoryProvider);
	}

	public static RemoveAdModule_ProvidePresenterFactory create(
			RemoveAdModule module, a<Repository> repositoryProvider) {
		return new RemoveAdModule_ProvidePresenterFactory(module, repositoryProvider);
	}

	public static RemoveAdPresenter proxyProvidePresenter(
			RemoveAdModule instance, a<Repository> repositoryProvider) {
		return providePresenterInstance(instance, repositoryProvider.get());
	}

	public static RemoveAdPresenter providePresenterInstance(
			RemoveAdModule instance, Repository repository) {
		RemoveAdPresenter presenter = instance.providePresenter(repository);
		d_2.b(presenter, "Cannot return null from a non-@Nullable @Provides method");
		return presenter;
	}
}
