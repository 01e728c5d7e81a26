package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.settings.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Injector interface for SettingsFragment, with a builder of the same type.
 */
public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    abstract class Builder extends AndroidInjector.Builder<SettingsFragment> {}
}
