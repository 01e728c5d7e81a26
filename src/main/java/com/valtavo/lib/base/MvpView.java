package com.valtavo.lib.base;

// Contract shared by every screen that a presenter drives.
public interface MvpView {

    void showProgress();

    void hideProgress();

    void onReady();

    void showError();
}
