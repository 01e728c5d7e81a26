/*
 * Callback through which the presenter delivers the number of pro servers.
 */
package com.valtavo.lib.removead;

import com.valtavo.lib.base.MvpView;

public interface RemoveAdView extends MvpView {
	void showProCount(Integer count);
}
