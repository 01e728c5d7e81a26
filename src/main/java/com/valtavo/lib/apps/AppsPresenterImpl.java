package com.valtavo.lib.apps;

import com.valtavo.lib.base.BasePresenter;
import com.valtavo.lib.data.repo.Repository;

// Presenter implementation for the apps selection screen.
public class AppsPresenterImpl extends BasePresenter<AppsView> implements AppsPresenter {

    // Repository dependency; not used by this presenter.
    private final Repository repository;

    // Constructor wiring the repository dependency.
    public AppsPresenterImpl(Repository repository) {
        this.repository = repository;
    }

    /**
     * Only delegates to BasePresenter; this presenter adds nothing on attach.
     */
    @Override
    public void attach(AppsView view) {
        super.attach(view);
    }
}
