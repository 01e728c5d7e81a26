package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.dashboard.DashboardFragment;

import h.a.b;

/**
 * Injector interface for DashboardFragment, with a builder of the same type.
 */
public interface MainFragmentInjector extends b<DashboardFragment> {
    abstract class MainFragmentInjectorBuilder extends b.a<DashboardFragment> {}
}
