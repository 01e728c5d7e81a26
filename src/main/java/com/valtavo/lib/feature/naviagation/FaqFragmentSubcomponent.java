/*
 * Dagger Android injector that supplies FaqFragment's dependencies, created through its nested
 * Builder.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.faq.FaqFragment;

import dagger.android.AndroidInjector;

public interface FaqFragmentSubcomponent extends AndroidInjector<FaqFragment> {
    abstract class Builder extends AndroidInjector.Builder<FaqFragment> {}
}
