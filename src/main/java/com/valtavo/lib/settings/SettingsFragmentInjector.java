/*
 * Sets the fragment's package-private context and presenter fields directly. Both must run before
 * the fragment's view is created.
 */
package com.valtavo.lib.settings;

import android.content.Context;

public final class SettingsFragmentInjector {

    public static void injectContext(SettingsFragment settingsFragment, Context context) {
        settingsFragment.context = context;
    }

    public static void injectPresenter(SettingsFragment settingsFragment, SettingsPresenter settingsPresenter) {
        settingsFragment.presenter = settingsPresenter;
    }

}
