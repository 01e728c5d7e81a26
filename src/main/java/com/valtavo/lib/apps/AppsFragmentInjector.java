package com.valtavo.lib.apps;

import android.content.Context;

import com.valtavo.lib.data.repo.Repository;

// Static injector wiring app selection fragment dependencies.
public final class AppsFragmentInjector {

    // Assign the context used for the layout manager and input method service.
    public static void setContext(AppsFragment fragment, Context context) {
        // Must run before onViewCreated, where the layout manager is built with it.
        fragment.context = context;
    }

    // Assign the presenter responsible for apps operations.
    public static void setPresenter(AppsFragment fragment, AppsPresenter presenter) {
        // Must run before onViewCreated, which attaches to it.
        fragment.presenter = presenter;
    }

    // Assign the repository.
    public static void setRepository(AppsFragment fragment, Repository repository) {
        // Must run before the fragment uses the repository.
        fragment.repository = repository;
    }
}
