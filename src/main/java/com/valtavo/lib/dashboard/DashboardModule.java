/*
 * Supplies the dashboard presenter: each createPresenter call builds a new DashboardPresenterImpl
 * from the given repository, pinger and two preference stores.
 */
package com.valtavo.lib.dashboard;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.ServerPinger;

public class DashboardModule {
	DashboardPresenter createPresenter(Repository repository, ServerPinger pingService,
								  SettingsPreferences preferences, ServerPreferences serverPreferences) {
		return new DashboardPresenterImpl(repository, pingService, preferences, serverPreferences);
	}
}
