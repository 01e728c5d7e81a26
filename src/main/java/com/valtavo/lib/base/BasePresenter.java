package com.valtavo.lib.base;

import io.reactivex.disposables.CompositeDisposable;

// Holds the attached view and the subscriptions that end with the presenter.
public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

    protected V view;

    protected final CompositeDisposable disposables = new CompositeDisposable();

    // Presenters that override attachView get it through attach too.
    @Override
    public void attach(V view) {
        attachView(view);
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        disposables.clear();
        detachView();
    }

    protected boolean isViewAttached() {
        return view != null;
    }
}
