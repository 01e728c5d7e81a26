package com.valtavo.lib.faq;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

// Dagger module for FAQ feature dependencies.
public class FaqModule {

    // Provide a presenter instance bound to repository and settings.
    FaqPresenter createPresenter(Repository repository, SettingsPreferences settings) {
        // Builds a new presenter on every call; nothing here caches it.
        return new FaqPresenterImpl(repository, settings);
    }
}
