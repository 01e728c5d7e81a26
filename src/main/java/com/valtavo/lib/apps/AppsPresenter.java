package com.valtavo.lib.apps;

import com.valtavo.lib.base.Presenter;

// Presenter contract supporting apps selection interactions.
public interface AppsPresenter extends Presenter<AppsView> {
    // No additional contract methods.
}
