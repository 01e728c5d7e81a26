/*
 * Writes the fragment's package-private presenter, context and repository fields directly. The
 * presenter and context must be set before onViewCreated, which uses both, and the repository
 * before any purchase callback.
 */
package com.valtavo.lib.serverlist;

import android.content.Context;

import com.valtavo.lib.data.repo.Repository;

public final class ServersFragmentInjector {

    public static void injectPresenter(
            ServersFragment fragment,
            ServersPresenter presenter) {
        fragment.presenter = presenter;
    }

    public static void injectContext(
            ServersFragment fragment,
            Context context) {
        fragment.context = context;
    }

    public static void injectRepository(
            ServersFragment fragment,
            Repository repository) {
        fragment.repository = repository;
    }
}
