package com.valtavo.lib.removead;

import android.util.Log;

import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.base.BasePresenter;

import i.a.d_2;

import java.util.List;

public class RemoveAdPresenterImpl extends BasePresenter<RemoveAdView> implements RemoveAdPresenter {

	private final Repository repository;

	public RemoveAdPresenterImpl(Repository repository) {
		this.repository = repository;
	}

	@Override
	public void attach(RemoveAdView view) {
		super.attach(view);
		loadProServerCount();
	}

	private void updateProCount(Integer count) throws Exception {
		if (isViewAttached())
			view.showProCount(count);
	}

	private void loadProServerCount() {
		disposables.b(repository.loadServerList(false)
				.m(list -> d_2.r(list)
						.k(s -> s.getStatus() != Status.FREE)
						.J()
						.q())
				.t(List::size)
				.k(integer -> integer != 0)
				.C(this::updateProCount, e -> Log.d("RemoveAdPresenterImpl", e.toString())));
	}
}
