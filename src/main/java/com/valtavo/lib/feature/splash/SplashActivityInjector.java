/*
 * Static helpers that assign the splash activity's package-private settings and repository fields
 * directly, without setters.
 */
package com.valtavo.lib.feature.splash;

import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.SettingsPreferences;

public final class SplashActivityInjector {

    public static void injectSettings(SplashActivity activity, SettingsPreferences settings) {
        activity.settings = settings;
    }

    public static void injectRepository(SplashActivity activity, Repository repository) {
        activity.repository = repository;
    }
}
