/*
 * Presenter contract for the remove-ads screen, adding nothing beyond the generic Presenter bound
 * to RemoveAdView.
 */
package com.valtavo.lib.removead;

import com.valtavo.lib.base.Presenter;

public interface RemoveAdPresenter extends Presenter<RemoveAdView> {
}
