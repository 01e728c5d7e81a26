package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.faq.FaqFragment;

import h.a.b;

/**
 * Injector interface for FaqFragment, with a builder of the same type.
 */
public interface SettingsFragmentInjector extends b<FaqFragment> {
    abstract class SettingsFragmentInjectorBuilder extends b.a<FaqFragment> {}
}
