package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.settings.SettingsFragment;

import h.a.b;

/**
 * Injector interface for SettingsFragment, with a builder of the same type.
 */
public interface DialogFragmentInjector extends b<SettingsFragment> {
    abstract class DialogFragmentInjectorBuilder extends b.a<SettingsFragment> {}
}
