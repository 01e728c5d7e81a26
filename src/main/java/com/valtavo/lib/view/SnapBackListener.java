/*
 * When the overshoot leg started by animateToAngle ends, runs a 700 ms leg from −overshoot back to
 * 0, so the arc settles on angle. ResetAngleListener then notifies the callback and records angle
 * as lastAngle. With overshoot 0 nothing further runs, so neither of those steps happens.
 */
package com.valtavo.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class SnapBackListener extends AnimatorListenerAdapter {

    final float overshoot;
    final float angle;
    final CircleTimerView view;

    SnapBackListener(CircleTimerView view, float overshoot, float angle) {
        this.view = view;
        this.overshoot = overshoot;
        this.angle = angle;
    }

    private void onSnapUpdate(float targetAngle, ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        view.applyAngle(targetAngle, v, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (overshoot != 0) {
            ValueAnimator snapAnimation = ValueAnimator.ofFloat(-overshoot, 0).setDuration(700);
            snapAnimation.addUpdateListener(snapValue -> onSnapUpdate(angle, snapValue));
            snapAnimation.addListener(new ResetAngleListener(this));
            snapAnimation.start();
        }
    }
}
