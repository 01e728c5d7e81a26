package com.valtavo.lib.base;

// Contract shared by every screen that a presenter drives; a screen overrides what it shows.
public interface MvpView {

    default void showTryAgain() {
    }

    default void hideProgress() {
    }

    default void onReady() {
    }

    default void showError() {
    }
}
