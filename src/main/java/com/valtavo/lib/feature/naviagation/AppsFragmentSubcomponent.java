/*
 * Dagger Android injector that supplies AppsFragment's dependencies, created through its nested
 * Builder.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.apps.AppsFragment;

import dagger.android.AndroidInjector;

public interface AppsFragmentSubcomponent extends AndroidInjector<AppsFragment> {
    abstract class Builder extends AndroidInjector.Builder<AppsFragment> {}
}
