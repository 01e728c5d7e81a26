/*
 * Assigns DashboardFragment's package-private fields directly, one helper per dependency, with no
 * null check. Passing null leaves that field null.
 */
package com.valtavo.lib.dashboard;

import android.content.Context;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;

/**
 * Writes dependencies straight into DashboardFragment's fields. Each must run before the fragment
 * reads that field.
 */
public final class DashboardFragmentInjector {
	public static void injectRepository(DashboardFragment instance, Repository repository) {
		instance.repository = repository;
	}

	public static void injectPresenter(DashboardFragment instance, DashboardPresenter presenter) {
		// The presenter is only stored here; attaching the fragment as its view is left to the
		// fragment.
		instance.presenter = presenter;
	}

	public static void injectContext(DashboardFragment instance, Context context) {
		instance.appContext = context;
	}

	public static void injectPreferences(DashboardFragment instance, SettingsPreferences preferences) {
		instance.settings = preferences;
	}
}
