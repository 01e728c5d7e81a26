package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.removead.RemoveAdFragment;

import dagger.android.AndroidInjector;

/**
 * Injector interface for RemoveAdFragment, with a builder of the same type.
 */
public interface RemoveAdFragmentSubcomponent extends AndroidInjector<RemoveAdFragment> {
    abstract class Builder extends AndroidInjector.Builder<RemoveAdFragment> {}
}
