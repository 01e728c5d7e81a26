/*
 * Static setters that fill the fragment's package-private repository, context and presenter
 * fields; they must run before onViewCreated uses them.
 */
package com.valtavo.lib.removead;

import android.content.Context;

import com.valtavo.lib.data.repo.Repository;

public final class RemoveAdFragmentInjector {

	public static void injectRepository(RemoveAdFragment fragment, Repository repository) {
		fragment.repository = repository;
	}

	public static void injectContext(RemoveAdFragment fragment, Context context) {
		fragment.context = context;
	}

	public static void injectPresenter(RemoveAdFragment fragment, RemoveAdPresenter presenter) {
		fragment.presenter = presenter;
	}
}
