package com.valtavo.lib.base;

// Contract shared by every presenter: a view is attached, then the presenter is destroyed.
public interface Presenter<V extends MvpView> {

    void attach(V view);

    void attachView(V view);

    void detachView();

    void destroy();
}
