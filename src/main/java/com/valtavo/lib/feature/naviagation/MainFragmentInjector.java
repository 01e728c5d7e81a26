package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.dashboard.DashboardFragment;

import dagger.android.AndroidInjector;

/**
 * Injector interface for DashboardFragment, with a builder of the same type.
 */
public interface MainFragmentInjector extends AndroidInjector<DashboardFragment> {
    abstract class MainFragmentInjectorBuilder extends AndroidInjector.Builder<DashboardFragment> {}
}
