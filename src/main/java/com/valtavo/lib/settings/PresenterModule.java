/*
 * Creates a new SettingsPresenterImpl from the given repository and settings on each call.
 */
package com.valtavo.lib.settings;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

public class PresenterModule {

    SettingsPresenter createPresenter(Repository repository, SettingsPreferences settings) {
        return new SettingsPresenterImpl(repository, settings);
    }

}
