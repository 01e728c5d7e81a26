/*
 * On attach, loads the server list and counts the entries whose status is not FREE. It pushes each
 * non-zero count to the view on the main thread. A count of zero is dropped, and errors are only
 * logged. The subscription is kept in disposables.
 */
package com.valtavo.lib.removead;

import android.util.Log;

import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.base.BasePresenter;
import com.valtavo.lib.support.RxUtils;

import io.reactivex.Flowable;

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
		// Counts that arrive after the view has detached are discarded.
		if (isViewAttached())
			view.showProCount(count);
	}

	private void loadProServerCount() {
		disposables.add(repository.loadServerList(false)
				.flatMap(list -> Flowable.fromIterable(list)
						.filter(s -> s.getStatus() != Status.FREE)
						.toList()
						.toFlowable())
				.map(List::size)
				.filter(integer -> integer != 0)
				.compose(RxUtils.ioToMainTransformer())
				.subscribe(this::updateProCount, e -> Log.d("RemoveAdPresenterImpl", e.toString())));
	}
}
