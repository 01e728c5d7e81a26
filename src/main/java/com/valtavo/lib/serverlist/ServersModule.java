/*
 * Supplies the servers presenter as a new ServersPresenterImpl over the given repository.
 */
package com.valtavo.lib.serverlist;

import com.valtavo.lib.data.repo.Repository;

public class ServersModule {

    ServersPresenter providePresenter(Repository repository) {
        return new ServersPresenterImpl(repository);
    }
}
