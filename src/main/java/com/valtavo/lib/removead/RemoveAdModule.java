/*
 * Supplies the presenter as a new RemoveAdPresenterImpl built over the given repository on each
 * call.
 */
package com.valtavo.lib.removead;

import com.valtavo.lib.data.repo.Repository;

public class RemoveAdModule {

	RemoveAdPresenter providePresenter(Repository repository) {
		return new RemoveAdPresenterImpl(repository);
	}
}
