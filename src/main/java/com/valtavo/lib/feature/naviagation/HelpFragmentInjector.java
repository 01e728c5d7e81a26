package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.removead.RemoveAdFragment;

import h.a.b;

/**
 * Injector interface for RemoveAdFragment, with a builder of the same type.
 */
public interface HelpFragmentInjector extends b<RemoveAdFragment> {
    abstract class HelpFragmentInjectorBuilder extends b.a<RemoveAdFragment> {}
}
