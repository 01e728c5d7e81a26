package com.valtavo.lib.apps;

import com.valtavo.lib.base.MvpView;

// View contract maintained by the apps selection fragment.
public interface AppsView extends MvpView {
}
