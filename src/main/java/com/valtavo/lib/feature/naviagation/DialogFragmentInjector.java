package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.settings.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Injector interface for SettingsFragment, with a builder of the same type.
 */
public interface DialogFragmentInjector extends AndroidInjector<SettingsFragment> {
    abstract class DialogFragmentInjectorBuilder extends AndroidInjector.Builder<SettingsFragment> {}
}
