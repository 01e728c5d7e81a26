/*
 * Dagger's members-injection assigns NavigationActivity's package-private presenter, repository
 * and fragmentInjector through these static setters; the activity reads none of them before
 * injecting at the start of onCreate.
 */
package com.valtavo.lib.feature.naviagation;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.data.repo.Repository;

import dagger.android.DispatchingAndroidInjector;

public final class NavigationActivityInjector {
    public static void setPresenter(NavigationActivity instance, NavigationPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setRepository(NavigationActivity instance, Repository repository) {
        instance.repository = repository;
    }

    public static void setFragmentInjector(NavigationActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        instance.fragmentInjector = fragmentInjector;
    }
}
