/*
 * Dagger Android injector that supplies DashboardFragment's dependencies, created through its
 * nested Builder.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.dashboard.DashboardFragment;

import dagger.android.AndroidInjector;

public interface DashboardFragmentSubcomponent extends AndroidInjector<DashboardFragment> {
    abstract class Builder extends AndroidInjector.Builder<DashboardFragment> {}
}
