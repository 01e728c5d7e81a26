package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Notifies the callback, then stores angle as lastAngle, the starting point of the next
 * animateToAngle.
 */
class ResetAngleListener extends AnimatorListenerAdapter {
    final SnapBackListener owner;

    ResetAngleListener(SnapBackListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.view.notifyCallback();
        owner.view.lastAngle = owner.angle;
    }
}
