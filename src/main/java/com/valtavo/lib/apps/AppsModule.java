package com.valtavo.lib.apps;

import com.valtavo.lib.data.repo.Repository;

// Dagger module delivering the AppsPresenter implementation.
public class AppsModule {

    // Provide a presenter instance bound to the supplied repository.
    AppsPresenter createPresenter(Repository repository) {
        // Builds a new presenter on every call; nothing here caches it.
        return new AppsPresenterImpl(repository);
    }
}
