package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.apps.AppsFragment;

import h.a.b;

/**
 * Injector interface for AppsFragment, with a builder of the same type.
 */
public interface AccountFragmentInjector extends b<AppsFragment> {
    abstract class AccountFragmentInjectorBuilder extends b.a<AppsFragment> {}
}
