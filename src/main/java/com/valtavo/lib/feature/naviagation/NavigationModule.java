/*
 * Supplies the activity itself as the Context, and a NavigationPresenterImpl built from the
 * repository and settings preferences, with a new presenter on each call.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

public class NavigationModule {
    Context provideContext(NavigationActivity activity) {
        return activity;
    }

    NavigationPresenter providePresenter(Repository repository, SettingsPreferences prefs) {
        return new NavigationPresenterImpl(repository,prefs);
    }
}
